package com.dorvetec.tigomoney.customtabs;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.dorvetec.tigomoney.util.AppConfig;

import d.c.b.c_2;
import d.c.b.d_2;
import d.c.b.e_2;
import d.c.b.f_2;

import java.util.List;

/**
 * Keeps one Custom Tabs client and a lazily created session; both are null whenever the service is
 * not bound, so isBound() reflects the live connection.
 */
public class CustomTabsManager implements CustomTabsConnection.ConnectionListener {

  public interface TabsListener {
    void onBound();
    void onUnbound();
  }

  public interface FallbackCallback {
    void openFallback(Activity activity, Uri uri);
  }

  private c_2 client;
  private f_2 session;
  private e_2 connection;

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
  public void onConnected(c_2 connectedClient) {
    client = connectedClient;
    // Warms up the browser as soon as the client arrives, before any URL is launched.
    connectedClient.e(0);
    if (listener != null) {
      listener.onBound();
    }
  }

  public void bind(Activity activity) {
    // A second bind while already connected is ignored; a bind still pending is not detected and
    // creates a new connection.
    if (client != null) {
      return;
    }

    connection = new CustomTabsConnection(this);
    // When binding fails the callback never arrives, so the fields are cleared here and the
    // fallback path is used on launch.
    if (!c_2
      .a(activity, "com.android.chrome", connection)) {
      client = null;
      session = null;
    }
  }

  public f_2 getSession() {
    if (client == null) {
      session = null;
    } else if (session == null) {
      session = client.c(null);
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

    f_2 customTabsSession = getSession();
    if (customTabsSession == null) {
      return false;
    }

    return customTabsSession.f(url, extras, otherLikelyBundles);
  }

  public void launchUrl(Activity activity, d_2 customTabsIntent, Uri uri, FallbackCallback fallback) {
    // Without a bound client or with custom tabs disabled, the fallback opens the URI instead.
    if (!AppConfig.useCustomTabs || client == null) {
      fallback.openFallback(activity, uri);
      return;
    }

    // Pins the intent to the same browser package that was bound.
    customTabsIntent.a_4.setPackage("com.android.chrome");
    try {
      customTabsIntent.a(activity, uri);
    } catch (Exception e) {
      timber.log.Timber.e(e,"Custom tabs error");
      fallback.openFallback(activity, uri);
    }
  }

  public void unbind(Activity activity) {
    if (connection == null) {
      return;
    }

    // Only the connection created in bind() is unbound, and the fields are cleared so a later
    // bind() starts fresh.
    activity.unbindService(connection);
    client = null;
    session = null;
    connection = null;
  }
}
