/*
 * Connects PreviewFrag's annotated fields and click handlers to the views of an inflated layout,
 * and later clears them. The constructor looks up each id in source, throws if a view is missing
 * or of the wrong type, and stores it on the target. It also attaches debouncing click listeners
 * that call the fragment's handler methods. The clickable views are kept so unbind can remove
 * their listeners after nulling every field, and unbind may run only once.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class PreviewFrag_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call then throws.
   */
  private PreviewFrag target;

  /**
   * These view references are kept only so unbind can detach their click listeners.
   */
  private View promptPanelView;

  private View girosPanelView;

  private View enviosPanelView;

  private View buttonView;

  public PreviewFrag_ViewBinding(final PreviewFrag target, View source) {
    this.target = target;

    View view;
    target.mRecipientSub = Utils.findRequiredViewAsType(source, R.id.recipient_sub, "field 'mRecipientSub'", TextView.class);
    // The prompt panel is stored as a plain View because the fragment's field has the View type.
    view = Utils.findRequiredView(source, R.id.prompt_panel, "field 'mPromptPanel' and method 'onPrmoptClick'");
    target.mPromptPanel = view;
    promptPanelView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, which matters for handlers that
    // rebuild the stub or submit a payment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrmoptClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.giros_panel, "field 'mGirosPanel' and method 'onGirosClick'");
    target.mGirosPanel = view;
    girosPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGirosClick();
      }
    });
    target.mGirosCheck = Utils.findRequiredViewAsType(source, R.id.giros_check, "field 'mGirosCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.envios_panel, "field 'mEnviosPanel' and method 'onEnviosClick'");
    target.mEnviosPanel = view;
    enviosPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnviosClick();
      }
    });
    target.mEnviosCheck = Utils.findRequiredViewAsType(source, R.id.envios_check, "field 'mEnviosCheck'", ImageView.class);
    target.mThumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'mThumb'", ImageView.class);
    target.mThumbInitials = Utils.findRequiredViewAsType(source, R.id.thumb_initials, "field 'mThumbInitials'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.number, "field 'mNumber'", TextView.class);
    target.mAmountValue = Utils.findRequiredViewAsType(source, R.id.amount_value, "field 'mAmountValue'", TextView.class);
    target.mFeeValue = Utils.findRequiredViewAsType(source, R.id.fee_value, "field 'mFeeValue'", TextView.class);
    target.mTotalValue = Utils.findRequiredViewAsType(source, R.id.total_value, "field 'mTotalValue'", TextView.class);
    target.mEnviosSub1 = Utils.findRequiredViewAsType(source, R.id.envios_sub1, "field 'mEnviosSub1'", TextView.class);
    target.mGirosSub1 = Utils.findRequiredViewAsType(source, R.id.giros_sub1, "field 'mGirosSub1'", TextView.class);
    target.mPaymentTypeSub = Utils.findRequiredView(source, R.id.payment_type_sub, "field 'mPaymentTypeSub'");
    target.mFeePanel = Utils.findRequiredView(source, R.id.fee_panel, "field 'mFeePanel'");
    target.mTotalValuePanel = Utils.findRequiredView(source, R.id.total_value_panel, "field 'mTotalValuePanel'");
    target.mTotalLabel = Utils.findRequiredViewAsType(source, R.id.preview_total_label, "field 'mTotalLabel'", TextView.class);
    // The button is looked up once, cast to Button for the field, and its raw View is kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'onButtonClick'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", Button.class);
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick();
      }
    });
    target.mMemoSubheader = Utils.findRequiredViewAsType(source, R.id.payment_memo_subheader, "field 'mMemoSubheader'", TextView.class);
    target.mMemoField = Utils.findRequiredViewAsType(source, R.id.payment_memo_field, "field 'mMemoField'", EditText.class);
  }

  @Override
  public void unbind() {
    PreviewFrag target = this.target;
    // Clearing target first makes any later unbind call fail here instead of touching a released
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views; the fragment's enableButton checks mButton for null
    // because its delayed call can run after this.
    target.mRecipientSub = null;
    target.mPromptPanel = null;
    target.mGirosPanel = null;
    target.mGirosCheck = null;
    target.mEnviosPanel = null;
    target.mEnviosCheck = null;
    target.mThumb = null;
    target.mThumbInitials = null;
    target.mName = null;
    target.mNumber = null;
    target.mAmountValue = null;
    target.mFeeValue = null;
    target.mTotalValue = null;
    target.mEnviosSub1 = null;
    target.mGirosSub1 = null;
    target.mPaymentTypeSub = null;
    target.mFeePanel = null;
    target.mTotalValuePanel = null;
    target.mTotalLabel = null;
    target.mButton = null;
    target.mMemoSubheader = null;
    target.mMemoField = null;

    // Removing the listeners stops the views from holding references to this binding and, through
    // it, to the fragment.
    promptPanelView.setOnClickListener(null);
    promptPanelView = null;
    girosPanelView.setOnClickListener(null);
    girosPanelView = null;
    enviosPanelView.setOnClickListener(null);
    enviosPanelView = null;
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
