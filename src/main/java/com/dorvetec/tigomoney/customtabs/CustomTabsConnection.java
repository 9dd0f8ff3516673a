/*
 * Adapts Custom Tabs service binding callbacks to a small listener interface. It holds the
 * listener only weakly, so the connection does not keep it alive. Once the listener has been
 * garbage collected, connect and disconnect events are dropped without notice.
 */
package com.dorvetec.tigomoney.customtabs;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * Forwards Custom Tabs service connection events to a weakly referenced listener.
 */
public class CustomTabsConnection extends CustomTabsServiceConnection {

  public interface ConnectionListener {
    void onConnected(CustomTabsClient client);
    void onDisconnected();
  }

  /**
   * Set once in the constructor. get() returns null after the listener is collected, which is why
   * both callbacks check for null.
   */
  private WeakReference<ConnectionListener> listenerRef;

  public CustomTabsConnection(ConnectionListener listener) {
    listenerRef = new WeakReference<>(listener);
  }

  @Override
  public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
    ConnectionListener listener = listenerRef.get();
    if (listener != null) {
      listener.onConnected(customTabsClient);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName) {
    ConnectionListener listener = listenerRef.get();
    if (listener != null) {
      listener.onDisconnected();
    }
  }
}
