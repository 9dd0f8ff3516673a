package com.dorvetec.tigomoney.util;

import android.app.Activity;

/**
 * Plain stand-in for the wrapper of a third-party install-attribution SDK (not available here):
 * a session start is only logged.
 */
public class MobileAppTrackerHelper {

    public static void startSession(Activity activity) {
        // Only the activity's class name is logged, and the activity must not be null.
        timber.log.Timber.d("MobileAppTrackerHelper.startSession %s", activity.getClass().getSimpleName());
    }
}
