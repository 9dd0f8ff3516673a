/*
 * Binds SendMoneyFrag's views, click handlers and minimum-amount resource to an inflated layout,
 * and clears them again in unbind. The constructor looks up each required view by id and assigns
 * it to the matching fragment field. It wires the submit button and the recipient panel to
 * debounced listeners that call onClickSubmit and onClickRecipient. unbind nulls the fields and
 * detaches both listeners, and it may run only once.
 */
package com.dorvetec.tigomoney.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class SendMoneyFrag_ViewBinding implements Unbinder {
  private SendMoneyFrag target;

  private View submitView;

  private View recipientPanelView;

  public SendMoneyFrag_ViewBinding(final SendMoneyFrag target, View source) {
    this.target = target;

    View view;
    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.sendto_label, "field 'mNameLabel'", TextView.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.sendto_text, "field 'mNameText'", TextView.class);
    target.mAmountField = Utils.findRequiredViewAsType(source, R.id.amount_field, "field 'mAmountField'", EditText.class);
    target.mMessageField = Utils.findRequiredViewAsType(source, R.id.home_giros_message_field, "field 'mMessageField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sendto_submit, "field 'mSubmitButton' and method 'onClickSubmit'");
    target.mSubmitButton = Utils.castView(view, R.id.sendto_submit, "field 'mSubmitButton'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is cast to Button because onClickSubmit takes the button it focuses.
        target.onClickSubmit(Utils.castParam(clicked, "doClick", 0, "onClickSubmit", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.sendto_panel, "method 'onClickRecipient'");
    recipientPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRecipient();
      }
    });
    Context context = source.getContext();
    // Fills minP2PSendAmount from the integer resource; a zero here makes validateMinAmount accept
    // any positive amount.
    target.minP2PSendAmount = context.getResources().getInteger(R.integer.min_p2p_send_min_amount_cents);
  }

  @Override
  public void unbind() {
    SendMoneyFrag target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameLabel = null;
    target.mNameText = null;
    target.mAmountField = null;
    target.mMessageField = null;
    target.mSubmitButton = null;

    // The listeners are detached from the views kept in the constructor, because the fragment
    // fields are already nulled.
    submitView.setOnClickListener(null);
    submitView = null;
    recipientPanelView.setOnClickListener(null);
    recipientPanelView = null;
  }
}
