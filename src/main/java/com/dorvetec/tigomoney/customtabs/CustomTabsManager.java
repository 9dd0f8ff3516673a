/*
 * Manages one connection to the Chrome Custom Tabs service and opens URLs through it. When tabs
 * are switched off or no client is connected, it uses a fallback opener that the caller supplies.
 * bind starts the binding, the service then reports back through CustomTabsConnection into
 * onConnected or onDisconnected, and unbind tears the connection down. A non-null client is the
 * only test for being bound. The session is created lazily from the client and cleared along with
 * it.
 */
package com.dorvetec.tigomoney.customtabs;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.dorvetec.tigomoney.util.AppConfig;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.List;

public class CustomTabsManager implements CustomTabsConnection.ConnectionListener {

  public interface TabsListener {
    void onBound();
    void onUnbound();
  }

  public interface FallbackCallback {
    void openFallback(Activity activity, Uri uri);
  }

  private CustomTabsClient client;
  private CustomTabsSession session;
  private CustomTabsServiceConnection connection;

  private TabsListener listener;

  @Override
  public void onDisconnected() {
    client = null;
    session = null;
    if (listener != null) {
      listener.onUnbound();
    }
  }

  @Override
  public void onConnected(CustomTabsClient connectedClient) {
    client = connectedClient;
    connectedClient.warmup(0);
    if (listener != null) {
      listener.onBound();
    }
  }

  public void bind(Activity activity) {
    // A non-null client means a live connection, so no second binding is started.
    if (client != null) {
      return;
    }

    connection = new CustomTabsConnection(this);
    // Binding is asynchronous. A true result only means the request was accepted, and client stays
    // null until onConnected runs.
    if (!CustomTabsClient
      .bindCustomTabsService(activity, "com.android.chrome", connection)) {
      client = null;
      session = null;
    }
  }

  public CustomTabsSession getSession() {
    if (client == null) {
      session = null;
    } else if (session == null) {
      // One session is made per client and then reused. Passing null registers no session
      // callback.
      session = client.newSession(null);
    }
    return session;
  }

  public boolean isBound() {
    return client != null;
  }

  public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
    if (client == null) {
      return false;
    }

    CustomTabsSession customTabsSession = getSession();
    if (customTabsSession == null) {
      return false;
    }

    return customTabsSession.mayLaunchUrl(url, extras, otherLikelyBundles);
  }

  public void launchUrl(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, FallbackCallback fallback) {
    // The fallback is used when the global AppConfig switch is off or no client is connected.
    if (!AppConfig.useCustomTabs || client == null) {
      fallback.openFallback(activity, uri);
      return;
    }

    // Pins the intent to the same browser package that bind connected to.
    customTabsIntent.intent.setPackage("com.android.chrome");
    try {
      customTabsIntent.launchUrl(activity, uri);
    } catch (Exception e) {
      timber.log.Timber.e(e,"Custom tabs error");
      fallback.openFallback(activity, uri);
    }
  }

  public void unbind(Activity activity) {
    if (connection == null) {
      return;
    }

    activity.unbindService(connection);
    client = null;
    session = null;
    connection = null;
  }
}
