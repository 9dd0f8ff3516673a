/*
 * Connects MainActivity's progress bar and content root fields to their layout views by id, and
 * clears both fields in unbind.
 */
package com.dorvetec.tigomoney.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity activityTarget;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.activityTarget = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, naming the field in the message.
    target.mSplashProgressBar = Utils.findRequiredViewAsType(source, R.id.main_splash_pbar, "field 'mSplashProgressBar'", ProgressBar.class);
    target.contentRoot = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'contentRoot'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.activityTarget;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activityTarget = null;

    target.mSplashProgressBar = null;
    target.contentRoot = null;
  }
}
