/*
 * Adds to PinFrag's bindings a debounced click listener on pin_link that calls
 * onAlternateLinkClick. unbind clears this listener and then lets the superclass clear its own
 * bindings.
 */
package com.dorvetec.tigomoney.ui.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class PinEntryFrag_ViewBinding extends PinFrag_ViewBinding {
  private PinEntryFrag pinEntryTarget;

  private View pinLinkView;

  public PinEntryFrag_ViewBinding(PinEntryFrag target, View source) {
    super(target, source);

    this.pinEntryTarget = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pin_link, "method 'onAlternateLinkClick'");
    pinLinkView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one tap
    // opens a single alert.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlternateLinkClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws; the listener is removed before super.unbind clears the inherited
    // bindings.
    if (this.pinEntryTarget == null) throw new IllegalStateException("Bindings already cleared.");
    this.pinEntryTarget = null;

    pinLinkView.setOnClickListener(null);
    pinLinkView = null;

    super.unbind();
  }
}
