/*
 * Checks that starting the app from its launch intent stores a device id in the "MFS_PREFERENCES"
 * file and that SharedPrefs reports the same value. It then simulates a second process start, and
 * the id must survive it unchanged.
 */
package com.dorvetec.tigomoney.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.dorvetec.tigomoney.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @Test
    public void launcherInitialisesPrefsAndKeepsTheDeviceId() throws Exception {
        // A new process each time: SharedPrefs keeps its instance in a static field.
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        // The activity class comes from the manifest's launch intent rather than a fixed name, so
        // the test follows whatever the manifest declares.
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();

        // The file is read directly, bypassing SharedPrefs, so the id must really be written to
        // storage and not only held in memory.
        String deviceId = context.getSharedPreferences("MFS_PREFERENCES", Context.MODE_PRIVATE).getString("DEVICE_ID", null);
        assertNotNull(deviceId);
        assertEquals(deviceId, SharedPrefs.getInstance().getDeviceId());

        // Clearing the singleton again means the second start can only find the id in the stored
        // preferences; regenerating it would fail the final assertion.
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        assertEquals(deviceId, SharedPrefs.getInstance().getDeviceId());
    }
}
