package mfs.config;

import android.content.Context;

import com.dorvetec.tigomoney.util.SharedPrefs;

import hn.tigo.mfsapp.R;

/**
 * The app's endpoint setting: which backend the app talks to (chosen in the hidden options and
 * stored by SharedPrefs as the ordinal), and the values built from it.
 */
public final class ApiConfig {

    /** Sent as the Package header. */
    public static final String APPLICATION_ID = "hn.tigo.mfsapp";

    /**
     * Settings: system properties holding the base URL of each remote endpoint. The hosts are not
     * known here, so an unset property gives an address that never resolves.
     */
    public static final String PRODUCTION_URL_SETTING = "mfs.api.production";
    public static final String STAGING_URL_SETTING = "mfs.api.staging";
    public static final String DEV_URL_SETTING = "mfs.api.dev";

    /** The address at which the Android emulator reaches its host machine. */
    private static final String EMULATOR_HOST = "10.0.2.2";

    private ApiConfig() {
    }

    /**
     * Base URL of the chosen endpoint, ending with a slash. The local endpoints use the local
     * server setting ("host[:port]"); the emulator keeps only its port.
     */
    public static String baseUrl() {
        SharedPrefs prefs = SharedPrefs.getInstance();
        String localServer = prefs.getHiddenLocalIp();
        switch (prefs.getApiEndpoint()) {
            case STAGING:
                return System.getProperty(STAGING_URL_SETTING, "https://staging.invalid/");
            case DEV:
                return System.getProperty(DEV_URL_SETTING, "https://dev.invalid/");
            case LOCAL_NETWORK:
                // The setting is used as it stands, so it must hold neither a scheme nor a
                // trailing slash, since both are added here.
                return "http://" + localServer + "/";
            case LOCAL_HOST_EMULATOR:
                int port = localServer.indexOf(':');
                return "http://" + EMULATOR_HOST + (port < 0 ? "" : localServer.substring(port)) + "/";
            default:
                return System.getProperty(PRODUCTION_URL_SETTING, "https://production.invalid/");
        }
    }

    public static String packageName() {
        return APPLICATION_ID;
    }

    public static String cashInUrl(Context context) {
        return context.getString(R.string.setting_cash_in_url);
    }

    public static String registerUrl(Context context) {
        return context.getString(R.string.setting_register_url);
    }

    /** In the order of the hidden options' radio buttons. */
    public enum Endpoint {
        /**
         * SharedPrefs stores the ordinal, so reordering or inserting constants changes which
         * endpoint a saved choice selects.
         */
        PRODUCTION, STAGING, DEV, LOCAL_NETWORK, LOCAL_HOST_EMULATOR;

        public static Endpoint getDefault() {
            return PRODUCTION;
        }
    }
}
