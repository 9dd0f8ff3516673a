/*
 * Wires a RemittancePreviewFrag's view fields to its inflated layout by id and forwards
 * confirm-button clicks to onConfirmClicked. The constructor fills each field with a required
 * lookup. unbind clears the same fields and the click listener, after which the binding cannot be
 * used again.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class RemittancePreviewFrag_ViewBinding implements Unbinder {
  private RemittancePreviewFrag target;

  private View confirmButtonView;

  /**
   * Each required lookup throws, with the field name in its message, if the id is missing or the
   * view has the wrong type. feeViews and senderViews stay plain View because the fragment only
   * changes their visibility.
   */
  public RemittancePreviewFrag_ViewBinding(final RemittancePreviewFrag target, View source) {
    this.target = target;

    View view;
    target.feeViews = Utils.findRequiredView(source, R.id.fee_views, "field 'feeViews'");
    target.senderViews = Utils.findRequiredView(source, R.id.sender_views, "field 'senderViews'");
    target.companyThumbView = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'companyThumbView'", ImageView.class);
    target.companyNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'companyNameView'", TextView.class);
    target.companyThumbTextOverlay = Utils.findRequiredViewAsType(source, R.id.icon_overlay, "field 'companyThumbTextOverlay'", TextView.class);
    target.referenceNumberView = Utils.findRequiredViewAsType(source, R.id.reference_number, "field 'referenceNumberView'", TextView.class);
    target.feeAmountView = Utils.findRequiredViewAsType(source, R.id.fee_amount, "field 'feeAmountView'", TextView.class);
    target.totalAmountView = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'totalAmountView'", TextView.class);
    target.subtotalAmountView = Utils.findRequiredViewAsType(source, R.id.subtotal_amount, "field 'subtotalAmountView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remittance_confirm, "field 'button' and method 'onConfirmClicked'");
    target.button = Utils.castView(view, R.id.remittance_confirm, "field 'button'", Button.class);
    confirmButtonView = view;
    // The debouncing listener lets through only one of several rapid taps, so a double tap does
    // not call claimRemittance twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirmClicked();
      }
    });
    target.paymentOriginView = Utils.findRequiredViewAsType(source, R.id.origin, "field 'paymentOriginView'", TextView.class);
    target.senderNameView = Utils.findRequiredViewAsType(source, R.id.sender_name, "field 'senderNameView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind throw, rather
    // than writing into a fragment that was already released.
    RemittancePreviewFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feeViews = null;
    target.senderViews = null;
    target.companyThumbView = null;
    target.companyNameView = null;
    target.companyThumbTextOverlay = null;
    target.referenceNumberView = null;
    target.feeAmountView = null;
    target.totalAmountView = null;
    target.subtotalAmountView = null;
    target.button = null;
    target.paymentOriginView = null;
    target.senderNameView = null;

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
