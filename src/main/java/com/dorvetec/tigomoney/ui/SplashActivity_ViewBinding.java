/*
 * Connects SplashActivity's view fields and click handlers to the inflated layout and clears them
 * again. The constructor looks up each required view by id, casting it to the field's type, and
 * attaches debouncing listeners that call onStartButtonClick and onLogoClick. unbind nulls the
 * fields, removes both listeners, and can run only once.
 */
package com.dorvetec.tigomoney.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvetec.tigomoney.ui.view.SwipeListeningViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import hn.tigo.mfsapp.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Kept so unbind can detach the listeners; the logo has a listener but no field.
   */
  private View startButtonView;

  private View logoView;

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.splash_viewpager, "field 'mViewPager'", SwipeListeningViewPager.class);
    target.mCirclendicator = Utils.findRequiredViewAsType(source, R.id.splash_viewpager_indicator, "field 'mCirclendicator'", CirclePageIndicator.class);
    // One lookup serves both the mStartButton field and the click target.
    view = Utils.findRequiredView(source, R.id.splash_button, "field 'mStartButton' and method 'onStartButtonClick'");
    target.mStartButton = Utils.castView(view, R.id.splash_button, "field 'mStartButton'", Button.class);
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartButtonClick();
      }
    });
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.splash_loading_pbar, "field 'mLoading'", ProgressBar.class);
    target.txtRegister = Utils.findRequiredViewAsType(source, R.id.txt_register, "field 'txtRegister'", TextView.class);
    view = Utils.findRequiredView(source, R.id.splash_logo, "method 'onLogoClick'");
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoClick();
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // Clearing target first makes a second unbind throw rather than touch views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mCirclendicator = null;
    target.mStartButton = null;
    target.mLoading = null;
    target.txtRegister = null;

    startButtonView.setOnClickListener(null);
    startButtonView = null;
    logoView.setOnClickListener(null);
    logoView = null;
  }
}
