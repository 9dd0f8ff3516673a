/*
 * Starts screens for links, map locations, the in-app web view and Wi-Fi settings. openUrl and
 * openMap go through tryStart, which starts an intent only when some activity resolves it and
 * otherwise just logs. openMap tries a geo: intent first, pinned to Google Maps when that package
 * is installed. If nothing handles it, openMap falls back to an https maps link. openWebView and
 * openWifiSettings call startActivity directly, without the resolve check.
 */
package com.dorvetec.tigomoney.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.dorvetec.tigomoney.util.analytics.Analytics;
import com.dorvetec.tigomoney.ui.WebViewActivity;

import java.util.EnumSet;
import java.util.Locale;

public class IntentHelper {

    public static void openUrl(String url, Context context) {
        tryStart(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), context);
    }

    /**
     * The package lookup only decides whether to pin the intent. NameNotFoundException means the
     * package is not installed, and the intent is then left open to any map app.
     */
    public static void openMap(double lat, double lon, String label, Context context) {
        boolean googleMapsAvailable;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo("com.google.android.apps.maps", 0);
            googleMapsAvailable = true;
        } catch (PackageManager.NameNotFoundException e) {
            googleMapsAvailable = false;
        }

        boolean isShowDetails = !CharSequences.isEmpty(label);
        // Locale.ENGLISH keeps a dot as the decimal mark. For lat 14.1, lon -87.2 and label
        // "Banco", this gives "geo:0,0?q=14.100000,-87.200000(Banco)". Without a label there is no
        // %3$s, and String.format ignores the extra argument.
        String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%1$f,%2$f" + (isShowDetails ? "(%3$s)" : ""), lat, lon, Uri.encode(label));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (googleMapsAvailable) {
            mapIntent.setPackage("com.google.android.apps.maps");
        }

        // The fallback URL uses the same coordinates and label. If no browser resolves it either,
        // openUrl only logs the failure.
        if (!tryStart(mapIntent, context)) {
            openUrl(String.format(Locale.ENGLISH, "https://maps.google.com/maps?q=loc:%1$f,%2$f" + (isShowDetails ? "(%3$s)" : ""),
                    lat,
                    lon,
                    Uri.encode(label)),
                    context);
        }
    }

    public static void openWebView(String url, Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("com.dorvetec.tigomoney.KEY_URL", url);
        // EnumSet is Serializable, so the flag set travels as a serializable extra.
        intent.putExtra("com.dorvetec.tigomoney.KEY_FLAGS", EnumSet.of(WebViewActivity.WebViewFlag.JAVASCRIPT));
        context.startActivity(intent);
    }

    public static void openWifiSettings(Context context) {
        Analytics.trackEvent(context, "Configure Internet settings");
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Tries to start the intent, otherwise logs error message
     *
     * @return True if an activity was found to launch, otherwise false
     */
    private static boolean tryStart(Intent intent, Context context) {
        // Checking resolveActivity first means startActivity is never called for an intent with no
        // handler.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }
        timber.log.Timber.e("IntentHelper.tryStartActivity cannot start %s", intent);
        return false;
    }

}
