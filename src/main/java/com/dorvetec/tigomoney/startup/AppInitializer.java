/*
 * Initializes SharedPrefs with the context, then calls getDeviceId once and discards the result.
 */
package com.dorvetec.tigomoney.startup;

import android.content.Context;

import com.dorvetec.tigomoney.util.SharedPrefs;

public class AppInitializer {

    public static void initialize(final Context context) {
        SharedPrefs.init(context);
        SharedPrefs.getInstance().getDeviceId();
    }

}
