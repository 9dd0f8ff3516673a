/*
 * Receives broadcasts and takes no action on them, because onReceive has an empty body.
 */
package com.dorvetec.tigomoney.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }


}
