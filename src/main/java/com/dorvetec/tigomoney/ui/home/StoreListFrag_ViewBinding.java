/*
 * Looks up StoreListFrag's list view and progress bar by id on an inflated layout and assigns them
 * to the fragment's fields. unbind nulls both fields, and a second call throws because the target
 * reference is cleared on the first.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class StoreListFrag_ViewBinding implements Unbinder {
  private StoreListFrag target;

  public StoreListFrag_ViewBinding(StoreListFrag target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.store_listview, "field 'mListView'", ListView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.store_list_progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    StoreListFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mProgressBar = null;
  }
}
