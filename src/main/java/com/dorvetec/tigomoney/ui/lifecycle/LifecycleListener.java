/*
 * Callbacks matching the activity lifecycle, which LifecycleActivity forwards to helpers such as
 * the decorators here.
 */
package com.dorvetec.tigomoney.ui.lifecycle;

import android.content.Intent;
import android.os.Bundle;

public interface LifecycleListener {
  void onActivityResult(int requestCode, int resultCode, Intent data);

  void onCreate(Bundle savedInstanceState);

  void onNewIntent(Intent intent);

  void onPause();

  void onResume();

  void onStart();

  void onStop();
}
