/*
 * Forwards each activity lifecycle callback to registered LifecycleListener helpers, after the
 * superclass has handled it, in the order the helpers were added. Subclasses register helpers
 * through addLifecycleListener; a helper added after this class's onCreate has run misses that
 * onCreate call, so helpers that set themselves up in onCreate must be added before then. Helpers
 * are never removed.
 */
package com.dorvetec.tigomoney.ui.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import com.dorvetec.tigomoney.startup.LaunchActivity;

import java.util.ArrayList;
import java.util.List;

public class LifecycleActivity extends LaunchActivity {
  /**
   * Plain list with no duplicate check: a helper added twice gets every callback twice.
   */
  private final List<LifecycleListener> lifecycleListeners = new ArrayList<>();

  protected void addLifecycleListener(LifecycleListener lifecycleListener) {
    lifecycleListeners.add(lifecycleListener);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    for (LifecycleListener lifecycleListener : lifecycleListeners) {
      lifecycleListener.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    for (LifecycleListener lifecycleListener : lifecycleListeners) {
      lifecycleListener.onCreate(savedInstanceState);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    for (LifecycleListener lifecycleListener : lifecycleListeners) {
      lifecycleListener.onNewIntent(intent);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    for (LifecycleListener lifecycleListener : lifecycleListeners) {
      lifecycleListener.onPause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    for (LifecycleListener lifecycleListener : lifecycleListeners) {
      lifecycleListener.onResume();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    for (LifecycleListener lifecycleListener : lifecycleListeners) {
      lifecycleListener.onStart();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    for (LifecycleListener lifecycleListener : lifecycleListeners) {
      lifecycleListener.onStop();
    }
  }
}
