/*
 * Connects TermsActivityFragment's annotated fields to the views in its inflated layout and routes
 * accept-button clicks to onAcceptClick. The constructor does all lookups at once and unbind
 * undoes them. Each instance can be unbound once, since a second unbind throws.
 */
package com.dorvetec.tigomoney.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class TermsActivityFragment_ViewBinding implements Unbinder {
  private TermsActivityFragment target;

  private View viewAcceptButton;

  public TermsActivityFragment_ViewBinding(final TermsActivityFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.mTermsTitle = Utils.findRequiredViewAsType(source, R.id.text_terms_title, "field 'mTermsTitle'", TextView.class);
    target.mTermsText = Utils.findRequiredViewAsType(source, R.id.text_terms_body, "field 'mTermsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_accept, "field 'mAcceptButton' and method 'onAcceptClick'");
    target.mAcceptButton = Utils.castView(view, R.id.button_accept, "field 'mAcceptButton'", Button.class);
    // Kept only so unbind can remove the click listener.
    viewAcceptButton = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // does not accept twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptClick();
      }
    });
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", ProgressBar.class);
    target.mTermsLayout = Utils.findRequiredViewAsType(source, R.id.layout_terms, "field 'mTermsLayout'", LinearLayout.class);
    target.mTermsCardView = Utils.findRequiredView(source, R.id.cardview_terms, "field 'mTermsCardView'");
  }

  @Override
  public void unbind() {
    TermsActivityFragment target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    target.mTermsTitle = null;
    target.mTermsText = null;
    target.mAcceptButton = null;
    target.mLoading = null;
    target.mTermsLayout = null;
    target.mTermsCardView = null;

    // Clearing the listener stops the button from calling into the fragment after unbinding.
    viewAcceptButton.setOnClickListener(null);
    viewAcceptButton = null;
  }
}
