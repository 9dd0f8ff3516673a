/*
 * Asks for coarse location and contacts permissions at runtime and routes the answer to a caller's
 * callback, kept in pendingCallbacks under a fixed request code per permission.
 * requestCoarseLocation and requestContacts store the callback, then requestPermission either
 * shows the system prompt or, when the permission is already held, removes and calls the callback
 * at once. The system's answer must be passed in by the hosting activity through
 * onRequestPermissionsResult, which removes the callback and calls granted or denied, sending
 * analytics events. onStop empties the map, so answers arriving after stop reach no callback.
 */
package com.dorvetec.tigomoney.ui.lifecycle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorvetec.tigomoney.util.analytics.Analytics;

import java.util.HashMap;

public class PermissionDecorator implements LifecycleListener {
  private static final int REQUEST_CODE_CONTACTS = 254;
  private static final int REQUEST_CODE_COARSE_LOCATION = 255;

  private final Activity activity;
  /**
   * Keyed by request code, so at most one caller per permission waits; a second request for the
   * same permission replaces the first caller.
   */
  private final HashMap<Integer, PermissionCallback> pendingCallbacks = new HashMap<>();

  public PermissionDecorator(Activity activity) {
    this.activity = activity;
  }

  private boolean isPermissionGranted(String requestedPermission, Context context) {
    // True only for PERMISSION_GRANTED.
    return ContextCompat.checkSelfPermission(context, requestedPermission) == PackageManager.PERMISSION_GRANTED;
  }

  private void requestPermission(String requestedPermission, PermissionCallback callback, int requestCode,
      Activity activity) {
    timber.log.Timber.d("PermissionDecorator.request %s", requestedPermission);

    // Sent on every request, including when the permission is already held.
    Analytics.newEventBuilder(this.activity, "Permission Required Notified")
        .withProperty("permission", requestedPermission)
        .send();

    // If the permission is already granted, no request goes out and the stored callback is called
    // at once.
    if (!isPermissionGranted(requestedPermission, activity)) {
      ActivityCompat.requestPermissions(activity,
          new String[]{ requestedPermission },
          requestCode);
    } else {
      final PermissionCallback granted = pendingCallbacks.remove(requestCode);
      if (granted != null) {
        granted.onPermissionGranted();
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  public boolean hasCoarseLocationPermission(Context context) {
    return isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, context);
  }

  @Override
  public void onNewIntent(Intent intent) {
  }

  public boolean hasContactsPermission(Context context) {
    return isPermissionGranted(Manifest.permission.READ_CONTACTS, context);
  }

  /**
   * Not a LifecycleListener method, so the activity must forward its own permission result here.
   * Other request codes are ignored. Only the first grant result decides; an empty array counts as
   * a denial. The callback is removed first, so it fires at most once, and if none is stored, for
   * example after onStop, nothing is called and no analytics event is sent.
   */
  public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
      final int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE_CONTACTS:
      case REQUEST_CODE_COARSE_LOCATION:
        final PermissionCallback callback = pendingCallbacks.remove(requestCode);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          timber.log.Timber.i("PermissionDecorator.onRequestPermissionsResult granted");
          if (callback != null) {
            for (String permission : permissions) {
              Analytics.newEventBuilder(activity, "Permission Required Granted").withProperty("permission",
                  permission)
                  .send();
            }
            callback.onPermissionGranted();
          }
        } else {
          timber.log.Timber.w("PermissionDecorator.onRequestPermissionsResult denied");
          if (callback != null) {
            for (String permission : permissions) {
              Analytics.newEventBuilder(activity, "Permission Required Denied").withProperty("permission",
                  permission)
                  .send();
            }
            callback.onPermissionDenied();
          }
        }
        break;
    }
  }

  public void requestCoarseLocation(
      PermissionCallback callback, Activity activity) {
    // Stored before requestPermission so its already-granted branch can find and call this
    // callback.
    pendingCallbacks.put(REQUEST_CODE_COARSE_LOCATION,
        callback);
    requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, callback,
        REQUEST_CODE_COARSE_LOCATION, activity);
  }

  public void requestContacts(PermissionCallback callback,
      Activity activity) {
    pendingCallbacks.put(REQUEST_CODE_CONTACTS, callback);
    requestPermission(Manifest.permission.READ_CONTACTS, callback,
        REQUEST_CODE_CONTACTS, activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
    // Drops waiting callbacks so answers arriving after stop are not delivered.
    pendingCallbacks.clear();
  }

  public interface PermissionCallback {
    void onPermissionDenied();

    void onPermissionGranted();
  }
}
