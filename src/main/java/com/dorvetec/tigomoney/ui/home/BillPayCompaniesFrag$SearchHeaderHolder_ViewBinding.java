/*
 * Connects the search header of the biller list to its inflated header view. The constructor finds
 * the search field, clear button, cancel button and layout in the source view, stores them on the
 * holder, and routes focus, text and click events to the holder's methods. The views that get
 * listeners and the text watcher are kept here so unbind can detach those listeners and null the
 * holder's fields. Unbind may be called at most once per binding.
 */
package com.dorvetec.tigomoney.ui.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class BillPayCompaniesFrag$SearchHeaderHolder_ViewBinding implements Unbinder {
  private BillPayCompaniesFrag.SearchHeaderHolder target;

  private View searchView;

  /**
   * Held so unbind can remove this exact watcher, because removeTextChangedListener only removes
   * the same instance that was added.
   */
  private TextWatcher searchTextWatcher;

  private View clearView;

  private View cancelSearchView;

  @UiThread
  public BillPayCompaniesFrag$SearchHeaderHolder_ViewBinding(final BillPayCompaniesFrag.SearchHeaderHolder target,
      View source) {
    this.target = target;

    View view;
    // Throws with this description if the source view has no view with this id, so a layout
    // missing it fails when binding rather than later.
    view = Utils.findRequiredView(source, R.id.search, "field 'searchField', method 'onSearchFocusChanged', and method 'onSearchTextChanged'");
    target.searchField = Utils.castView(view, R.id.search, "field 'searchField'", EditText.class);
    searchView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onSearchFocusChanged(hasFocus);
      }
    });
    // Only onTextChanged forwards to the holder; the before and after callbacks are required by
    // the interface and left empty.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onSearchTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clearButton' and method 'clearClick'");
    target.clearButton = Utils.castView(view, R.id.clear, "field 'clearButton'", ImageButton.class);
    clearView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls clearClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_search, "field 'cancelButton' and method 'cancelSearchClick'");
    target.cancelButton = Utils.castView(view, R.id.cancel_search, "field 'cancelButton'", Button.class);
    cancelSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelSearchClick();
      }
    });
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", 
        ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillPayCompaniesFrag.SearchHeaderHolder target = this.target;
    // A second unbind finds target null and throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchField = null;
    target.clearButton = null;
    target.cancelButton = null;
    target.searchLayout = null;

    // Listeners are removed through the stored view references, not looked up again, because the
    // holder's fields were already nulled above.
    searchView.setOnFocusChangeListener(null);
    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    cancelSearchView.setOnClickListener(null);
    cancelSearchView = null;
  }
}
