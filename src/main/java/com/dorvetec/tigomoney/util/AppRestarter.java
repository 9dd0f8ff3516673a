package com.dorvetec.tigomoney.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Starts the app again from its launcher activity, in a new task or in a new process.
 */
public class AppRestarter {

    private static Intent launchIntent(Activity activity) {
        // The app must have a launcher activity, because getLaunchIntentForPackage returns null
        // otherwise.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so the launcher
        // activity starts alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Replaces the task with the launcher activity; the process and its static state stay.
     */
    public static void restartApp(Activity activity) {
        activity.startActivity(launchIntent(activity));
        activity.finish();
    }

    /**
     * Restarts the launcher activity in a new process, so every static setting is read again.
     */
    public static void restartProcess(Activity activity) {
        restartApp(activity);
        // The kill comes after startActivity, so the system starts the launch in a new process and
        // every static is initialised again.
        Process.killProcess(Process.myPid());
    }

    /**
     * Ends the process now and has the launcher activity started after the delay.
     */
    public static void restartAppDelayed(Activity activity, long delayMillis) {
        // Request code 0 makes each call's PendingIntent the same one, and FLAG_CANCEL_CURRENT
        // replaces a restart still pending from an earlier call.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, launchIntent(activity),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so on a sleeping device the app starts only when the
        // device wakes.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pendingIntent);
        // All activities of the task are finished before the process is killed.
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}
