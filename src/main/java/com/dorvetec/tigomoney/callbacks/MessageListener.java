/*
 * Receives either an incoming SMS text or a timeout notice.
 */
package com.dorvetec.tigomoney.callbacks;

public interface MessageListener {
    void onMessageReceived(String smsText);
    void onTimeout();
}
