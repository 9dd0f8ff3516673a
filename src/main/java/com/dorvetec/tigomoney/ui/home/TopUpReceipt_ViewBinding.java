/*
 * Connects a TopUpReceipt's view fields and click handlers to its layout: the constructor looks up
 * each view by id and assigns it to the target, and unbind reverses that. The two clickable views
 * are kept in fields so their listeners can be removed later. unbind may run only once per
 * binding.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class TopUpReceipt_ViewBinding implements Unbinder {
  private TopUpReceipt target;

  private View view7f0900a7;

  private View view7f090177;

  public TopUpReceipt_ViewBinding(final TopUpReceipt target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout without one of these ids fails right here instead of
    // leaving the field null.
    target.dialogRoot = Utils.findRequiredView(source, R.id.dialog_root, "field 'dialogRoot'");
    target.amountText = Utils.findRequiredViewAsType(source, R.id.amount_sent_value, "field 'amountText'", TextView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_value, "field 'infoText'", TextView.class);
    target.recipientText = Utils.findRequiredViewAsType(source, R.id.send_to_value, "field 'recipientText'", TextView.class);
    target.transactionIdText = Utils.findRequiredViewAsType(source, R.id.transaction_id_value, "field 'transactionIdText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tigo_shop, "field 'tigoShopButton' and method 'tigoShopClick'");
    target.tigoShopButton = Utils.castView(view, R.id.tigo_shop, "field 'tigoShopButton'", Button.class);
    view7f0900a7 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not run
    // tigoShopClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tigoShopClick();
      }
    });
    target.thanksSelfLabel = Utils.findRequiredView(source, R.id.thankyou_label_self_topup, "field 'thanksSelfLabel'");
    target.thanksLabel = Utils.findRequiredView(source, R.id.thankyou_label, "field 'thanksLabel'");
    // This button is never stored in a target field; only its click handler, finish, is bound.
    view = Utils.findRequiredView(source, R.id.button_listo, "method 'finish'");
    view7f090177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish();
      }
    });
  }

  @Override
  public void unbind() {
    TopUpReceipt target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogRoot = null;
    target.amountText = null;
    target.infoText = null;
    target.recipientText = null;
    target.transactionIdText = null;
    target.tigoShopButton = null;
    target.thanksSelfLabel = null;
    target.thanksLabel = null;

    // Listeners are removed before the views are dropped, so the views no longer hold the
    // listeners that capture the cleared target.
    view7f0900a7.setOnClickListener(null);
    view7f0900a7 = null;
    view7f090177.setOnClickListener(null);
    view7f090177 = null;
  }
}
