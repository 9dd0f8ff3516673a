package com.dorvetec.tigomoney.customtabs;

import android.content.ComponentName;

import d.c.b.c_2;
import d.c.b.e_2;

import java.lang.ref.WeakReference;

/**
 * Forwards Custom Tabs service connection events to a weakly referenced listener.
 */
public class CustomTabsConnection extends e_2 {

  public interface ConnectionListener {
    void onConnected(c_2 client);
    void onDisconnected();
  }

  private WeakReference<ConnectionListener> listenerRef;

  public CustomTabsConnection(ConnectionListener listener) {
    listenerRef = new WeakReference<>(listener);
  }

  @Override
  public void a(ComponentName componentName, c_2 customTabsClient) {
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
