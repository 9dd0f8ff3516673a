/*
 * Shared base for the app's activities: each lifecycle step is logged under the subclass's simple
 * name, and onCreate registers a permission decorator and a location decorator with the lifecycle
 * host. Each onStart creates a fresh CompositeDisposable that onStop clears and disposes, so
 * subclasses may add subscriptions only between those two calls. onResume opens
 * NotConnectedActivity under request code 10 when hasConnection is false, and a result for that
 * code sets a flag that makes hasConnection return true from then on for this instance.
 */
package com.dorvetec.tigomoney.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.location.LocationListener;
import com.dorvetec.tigomoney.ui.lifecycle.FusedLocationDecorator;
import com.dorvetec.tigomoney.ui.lifecycle.LifecycleActivity;
import com.dorvetec.tigomoney.ui.lifecycle.PermissionDecorator;
import com.dorvetec.tigomoney.util.NetworkUtils;

import io.reactivex.disposables.CompositeDisposable;

public class BaseActivity extends LifecycleActivity {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * getClass() resolves at runtime, so a subclass logs under its own name, for example
     * "WebViewActivity".
     */
    protected String logTag = getClass().getSimpleName();

    protected CompositeDisposable disposables;
    protected PermissionDecorator permissionHandler;
    protected FusedLocationDecorator locationHelper;


    protected void hideKeyboard(View view) {
        InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns true once connectionOverride is set, even if NetworkUtils reports no network.
     */
    protected boolean hasConnection() {
        return connectionOverride || NetworkUtils.isConnected(this);
    }

    private boolean connectionOverride;


    public BaseActivity() {}


    /**
     * Precondition: onCreate must have run, since locationHelper is assigned there.
     */
    public void setLocationListener(LocationListener listener) {
        locationHelper.requestSingleLocation(listener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        timber.log.Timber.d("%s.onActivityResult %s %s", logTag, requestCode, resultCode);

        // Once the NotConnectedActivity has been shown, assume we have a connection.
        if (10 == requestCode)
            connectionOverride = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The permission decorator is built first because the location decorator's constructor
        // takes it.
        addLifecycleListener(permissionHandler = new PermissionDecorator(this));

        addLifecycleListener(locationHelper = new FusedLocationDecorator(this, permissionHandler));

        super.onCreate(savedInstanceState);
        timber.log.Timber.d("%s.onCreate with extras %s", logTag, getIntent().getExtras());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        timber.log.Timber.d("%s.onNewIntent with extras %s", logTag, intent.getExtras());
        // Replacing the stored intent makes later getIntent() calls, including those in
        // subclasses, see the new extras.
        setIntent(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        timber.log.Timber.d("%s.onPause", logTag);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded so the decorator can complete the permission request it started.
        permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();
        timber.log.Timber.d("%s.onResume", logTag);

        // Request code 10 must match the check in onActivityResult; the result code is not looked
        // at there.
        if (!hasConnection())
            startActivityForResult(new Intent(this, NotConnectedActivity.class), 10);
    }



    @Override public void onStart() {
        // A disposed CompositeDisposable disposes anything added to it afterwards, so each start
        // after a stop needs a new one.
        disposables = new CompositeDisposable();
        super.onStart();
        timber.log.Timber.d("%s.onStart", logTag);
    }


    @Override public void onStop() {
        disposables.clear();
        disposables.dispose();
        super.onStop();
        timber.log.Timber.d("%s.onStop", logTag);
    }
}
