/*
 * Delivers one location fix per request to a caller-supplied listener, driven by the hosting
 * activity's lifecycle callbacks. onCreate builds the Play services client, a balanced-power
 * location request and a settings request from it, and onStart connects. requestSingleLocation
 * stores the listener and then answers from the cached fix, or runs the chain permission check,
 * settings check (answered in onResult), and last known location or live updates (answered in
 * onLocationChanged). The updateListener field is the shared state: it is cleared after one
 * delivery and on stop, and while it is null the code skips permission prompts and settings
 * dialogs. Failure paths deliver a null location to the waiting listener.
 */
package com.dorvetec.tigomoney.ui.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.dorvetec.tigomoney.util.AppConfig;

import hn.tigo.mfsapp.R;

public class FusedLocationDecorator implements LifecycleListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener, PermissionDecorator.PermissionCallback,
    ResultCallback<LocationSettingsResult> {

  private static final int LOCATION_SETTINGS_REQUEST = 9000;
  /**
   * Request code for the settings resolution dialog started in onResult; onActivityResult matches
   * it to continue or give up.
   */
  private static final int LOCATION_SETTINGS_CHECK_REQUEST = 9100;
  private static final int CURRENT_LOCATION_REQUEST_PRIORITY = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
  /**
   * Live updates are asked every 10 seconds but may arrive as often as every 5; only the first one
   * is used, because onLocationChanged stops updates.
   */
  private static final long UPDATES_INTERVAL_MILLIS = 10000L;
  private static final long UPDATES_INTERVAL_FASTEST = 5000L;

  private final Activity activity;
  private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
  private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
  private final PermissionDecorator permissionDecorator;
  /**
   * Created in onCreate, so onCreate must run before onStart, requestSingleLocation or any
   * callback that touches the client.
   */
  private GoogleApiClient apiClient;
  private LocationRequest locationRequest;
  private LocationSettingsRequest settingsRequest;
  /**
   * Cached most recent fix; once non-null, requestSingleLocation answers from it without
   * contacting the service, and onStop does not reset it.
   */
  private Location lastLocation;
  /**
   * One-shot listener for the pending request; null means no caller is waiting, which the flow
   * treats as a background run.
   */
  private LocationListener updateListener;

  public FusedLocationDecorator(Activity activity, PermissionDecorator permissionDecorator) {
    this.activity = activity;
    this.permissionDecorator = permissionDecorator;

    // Both client callbacks point at this instance, so connection events land in onConnected,
    // onConnectionSuspended and onConnectionFailed below.
    connectionCallbacks = this;
    connectionFailedListener = this;
  }

  private synchronized void buildApiClient() {
    apiClient = new GoogleApiClient.Builder(activity)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(connectionCallbacks)
            .addOnConnectionFailedListener(connectionFailedListener)
            .build();
  }

  private void buildSettingsRequest() {
    final LocationSettingsRequest.Builder locationSettingsBuilder = new LocationSettingsRequest.Builder();
    // The settings request is built from locationRequest, so createLocationRequest must already
    // have run.
    locationSettingsBuilder.addLocationRequest(locationRequest);
    locationSettingsBuilder.setAlwaysShow(true);
    settingsRequest = locationSettingsBuilder.build();
  }

  private void checkLocationSettings() {
    timber.log.Timber.d("FusedLocationDecorator.checkLocationSettings");

    final PendingResult<LocationSettingsResult> result =
            LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsRequest);
    // The answer arrives asynchronously in onResult.
    result.setResultCallback(this);
  }

  private void createLocationRequest() {
    locationRequest = LocationRequest.create()
            .setPriority(CURRENT_LOCATION_REQUEST_PRIORITY)
            .setInterval(UPDATES_INTERVAL_MILLIS)
            .setFastestInterval(UPDATES_INTERVAL_FASTEST);
  }

  /**
   * Clearing the listener after the call makes delivery one-shot, so a later fix or failure cannot
   * reach the same caller twice; with no listener the location is only logged.
   */
  private void invokeUpdateListener(Location location) {
    if (updateListener != null) {
      updateListener.onLocationChanged(location);
      updateListener = null;
    } else {
      timber.log.Timber.w("FusedLocationDecorator.invokeRequestListener null listener");
    }
  }

  private void notifyLocationUnavailable() {
    // A null location is how every failure path tells the caller no fix is coming.
    invokeUpdateListener(null);
  }

  private boolean hasNoUpdateListener() {
    return (updateListener == null);
  }

  /**
   * Without permission, the prompt is shown only if a caller is waiting; its answer returns
   * through onPermissionGranted, which re-enters here, or onPermissionDenied. With permission, the
   * flow goes on to the settings check.
   */
  private void requestLocation() {
    if (!permissionDecorator.hasCoarseLocationPermission(activity)) {
      if (!hasNoUpdateListener()) {
        permissionDecorator.requestCoarseLocation(this, activity);
      } else {
        timber.log.Timber.d("FusedLocationDecorator.requestLocation ignore background ungranted permission");
      }
    } else {
      checkLocationSettings();
    }
  }

  private void fetchLastLocation() {
    lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
    timber.log.Timber.d("FusedLocationDecorator.onConnected requestLocation: %s", lastLocation);

    // A cached fix is used at once unless AppConfig.forceLocationUpdates is set; getLastLocation
    // can return null, in which case live updates are started and the answer comes in
    // onLocationChanged.
    if ((lastLocation != null) && !AppConfig.forceLocationUpdates) {
      invokeUpdateListener(lastLocation);
    } else {
      startLocationUpdates();
    }
  }

  private void startLocationUpdates() {
    timber.log.Timber.d("FusedLocationDecorator.startLocationUpdates");
    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
  }

  private void stopLocationUpdates() {
    timber.log.Timber.d("FusedLocationDecorator.stopLocationUpdates");
    LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
  }

  // LifecycleListener methods - begin
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the settings dialog's code is handled here; any other request code or result code
    // leaves the listener still waiting.
    switch (requestCode) {
      case LOCATION_SETTINGS_CHECK_REQUEST:
        switch (resultCode) {
          case Activity.RESULT_OK:
            // All required changes were successfully made
            timber.log.Timber.d("FusedLocationDecorator.onActivityResult User made required location settings changes.");
            // The settings are now satisfied, so the flow skips rechecking and goes straight to
            // fetching a location.
            fetchLastLocation();
            break;
          case Activity.RESULT_CANCELED:
            // The user was asked to change settings, but chose not to
            timber.log.Timber.w("FusedLocationDecorator.onActivityResult User chose not to make required location settings changes.");
            Toast.makeText(activity, activity.getString(R.string.location_settings_denied), Toast.LENGTH_LONG).show();
            notifyLocationUnavailable();
            break;
        }
        break;
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onPause() {
  }

  // PermissionDecorator.PermissionCallback methods - begin
  @Override
  public void onPermissionGranted() {
    // Permission is now held, so requestLocation passes straight on to the settings check.
    requestLocation();
  }

  @Override
  public void onPermissionDenied() {
    Toast.makeText(activity, activity.getString(R.string.permission_denied_coarse_location), Toast.LENGTH_SHORT).show();
    notifyLocationUnavailable();
  }
  // PermissionDecorator.PermissionCallback methods - end

  // LifecycleListener methods - begin
  @Override
  public void onStart() {
    // Connecting alone requests nothing; onConnected continues only if a caller already set a
    // listener.
    apiClient.connect();
  }

  @Override
  public void onStop() {
    // Removing updates needs a connected client, so both steps are guarded together.
    if (apiClient.isConnected()) {
      stopLocationUpdates();
      apiClient.disconnect();
    }

    // Drops any waiting caller so callbacks that arrive after stop deliver nothing.
    updateListener = null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    buildApiClient();
    createLocationRequest();
    buildSettingsRequest();
  }
  // LifecycleListener methods - end

  // ResultCallback<LocationSettingsResult> methods - begin
  @Override
  public void onResult(LocationSettingsResult locationSettingsResult) {
    final Status status = locationSettingsResult.getStatus();

    switch (status.getStatusCode()) {
      case LocationSettingsStatusCodes.SUCCESS:
        timber.log.Timber.d("FusedLocationDecorator.onResult LocationSettingsStatusCodes.SUCCESS");
        fetchLastLocation();
        break;
      case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
        timber.log.Timber.w("FusedLocationDecorator.onResult LocationSettingsStatusCodes.RESOLUTION_REQUIRED");
        // No caller is waiting, so no dialog is shown and nothing is notified.
        if (hasNoUpdateListener()) {
          timber.log.Timber.d("FusedLocationDecorator.onResult ignore background disabled location settings");
          return;
        } else {
          try {
            // The dialog's outcome returns through onActivityResult with
            // LOCATION_SETTINGS_CHECK_REQUEST; returning here keeps the listener waiting until
            // then.
            status.startResolutionForResult(activity, LOCATION_SETTINGS_CHECK_REQUEST);
            return;
          } catch (IntentSender.SendIntentException e) {
            timber.log.Timber.w("PendingIntent unable to execute request.");
          }
        }
        // Reached only when the resolution intent could not be sent.
        notifyLocationUnavailable();
        break;
      case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
        timber.log.Timber.w("FusedLocationDecorator.onResult LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE");
        if (hasNoUpdateListener()) {
          timber.log.Timber.d("FusedLocationDecorator.onResult ignore background unavailable location settings");
        } else {
          Toast.makeText(activity, activity.getString(R.string.location_settings_denied), Toast.LENGTH_LONG).show();
          notifyLocationUnavailable();
        }
        break;
    }
  }
  // ResultCallback<LocationSettingsResult> methods - end

  public void requestSingleLocation(LocationListener update) {
    // Replaces any earlier listener, which is then never called.
    updateListener = update;

    // Three cases: a cached fix answers at once; a connected client starts the permission and
    // settings chain; otherwise connecting leads to onConnected, which continues because the
    // listener is now set.
    if (lastLocation != null) {
      invokeUpdateListener(lastLocation);
    } else if (apiClient.isConnected()) {
      requestLocation();
    } else {
      apiClient.connect();
    }
  }

  // GoogleApiClient.ConnectionCallbacks methods - begin
  @Override
  public void onConnected(Bundle bundle) {
    timber.log.Timber.d("FusedLocationDecorator.onConnected");
    if (!hasNoUpdateListener()) {
      requestLocation();
    }
  }

  @Override
  public void onConnectionSuspended(int cause) {
    timber.log.Timber.d("FusedLocationDecorator.onConnectionSuspended");
    // Reconnecting brings the flow back through onConnected, which resumes only if a caller is
    // waiting.
    apiClient.connect();
  }
  // GoogleApiClient.ConnectionCallbacks methods - end

  // GoogleApiClient.OnConnectionFailedListener methods - begin
  @Override
  public void onConnectionFailed(ConnectionResult result) {
    timber.log.Timber.d("FusedLocationDecorator.onConnectionFailed");
    // A resolvable failure launches the system resolution UI; if that launch fails, only a warning
    // is logged and the listener keeps waiting.
    if (result.hasResolution()) {
      try {
        result.startResolutionForResult(activity, LOCATION_SETTINGS_REQUEST);
      } catch (IntentSender.SendIntentException sendIntentException) {
        // There was an error with the resolution intent.
        timber.log.Timber.w(sendIntentException, "FusedLocationDecorator.onConnectionFailed hasResolution but: %d", result
            .getErrorCode());
      }
    } else {
      timber.log.Timber.w("FusedLocationDecorator.onConnectionFailed ConnectionResult.getErrorCode:%d", result
          .getErrorCode());
      // Unresolvable failure: the waiting caller gets null.
      notifyLocationUnavailable();
    }
  }
  // GoogleApiClient.OnConnectionFailedListener methods - end

  // LocationListener methods - begin
  @Override
  public void onLocationChanged(Location newLocation) {
    timber.log.Timber.d("FusedLocationDecorator.onLocationChanged: %s", newLocation);

    // Updates stop after the first fix, making each request single-shot, and the fix is cached for
    // later requests.
    stopLocationUpdates();
    lastLocation = newLocation;

    invokeUpdateListener(newLocation);
  }
  // LocationListener methods - end
}
