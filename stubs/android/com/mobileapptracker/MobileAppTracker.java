package com.mobileapptracker;

import android.content.Context;

/**
 * Plain stand-in for the install-attribution SDK's entry point (the SDK is not available here):
 * init only logs that the tracker would start.
 */
public class MobileAppTracker {

    public static void init(Context context, String advertiserId, String conversionKey) {
        timber.log.Timber.d("MobileAppTracker.init %s", context.getPackageName());
    }
}
