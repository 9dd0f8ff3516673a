/*
 * Reports each touch event reaching the pager, whether intercepted from a child or handled by the
 * pager itself, to an optional SwipeListener before normal paging runs. onSwipe fires for every
 * event, taps and each move step included, so it can be called many times in one gesture.
 */
package com.dorvetec.tigomoney.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SwipeListeningViewPager extends ViewPager {
  private SwipeListener swipeListener;

  public SwipeListeningViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    if (swipeListener != null) swipeListener.onSwipe();
    return super.onInterceptTouchEvent(event);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (swipeListener != null) swipeListener.onSwipe();
    return super.onTouchEvent(event);
  }

  public void setSwipeListener(SwipeListener swipeListener) {
    this.swipeListener = swipeListener;
  }

  public interface SwipeListener {
    void onSwipe();
  }
}
