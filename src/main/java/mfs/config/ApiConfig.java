package mfs.config;

/**
 * The app's endpoint setting: which backend the app talks to (chosen in the hidden options and
 * stored by SharedPrefs as the ordinal).
 */
public final class ApiConfig {

    private ApiConfig() {
    }

    /** In the order of the hidden options' radio buttons. */
    public enum Endpoint {
        PRODUCTION, STAGING, DEV, LOCAL_NETWORK, LOCAL_HOST_EMULATOR;

        public static Endpoint getDefault() {
            return PRODUCTION;
        }
    }
}
