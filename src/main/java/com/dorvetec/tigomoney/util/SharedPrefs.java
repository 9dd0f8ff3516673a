/*
 * Wraps the private "MFS_PREFERENCES" file as a singleton. init must run with a Context before
 * getInstance can be used. The device id and the API endpoint are cached in memory after the first
 * read, while every other value is read from preferences on each call. Writes use apply, which
 * commits asynchronously. clearSession removes the login and session keys but keeps settings such
 * as terms acceptance and hidden options.
 */
package com.dorvetec.tigomoney.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import mfs.config.ApiConfig;

import com.dorvetec.tigomoney.session.SessionPreferences;

import java.util.UUID;

/**
 * Accesses the 'private' shared preferences.
 */
public class SharedPrefs implements SessionPreferences {

    /**
     * This is set once by init and never reset here, and getInstance throws until it exists.
     */
    private static SharedPrefs instance;

    private final SharedPreferences preferences;
    private ApiConfig.Endpoint endpoint;
    private String deviceId;

    /**
     * Protected, so a subclass can wrap a different SharedPreferences instance.
     */
    protected SharedPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Later calls are no-ops, even with a different Context.
     */
    public static void init(Context context) {
        if (instance == null) {
            timber.log.Timber.d("SharedPrefs.init");
            instance = new SharedPrefs(context.getSharedPreferences("MFS_PREFERENCES", Context.MODE_PRIVATE));
        }
    }

    public static SharedPrefs getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new IllegalStateException("SharedPrefs not initialized");
    }

    /**
     * The lookup order is the memory cache, then the stored value, then a newly generated random
     * UUID that is persisted. A stored empty string counts as missing, so the id stays the same
     * across launches once saved.
     */
    public String getDeviceId() {
        String uid = deviceId;
        if (uid != null) {
            return uid;
        }

        uid = preferences.getString("DEVICE_ID", null);
        if (CharSequences.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();

            Editor editor = preferences.edit();
            editor.putString("DEVICE_ID", uid);
            editor.apply();
            timber.log.Timber.i("SharedPrefs.getDeviceUid generated new uid: %s", uid);
        }

        // The value is cached before the asynchronous apply reaches disk, so repeated calls return
        // the same id straight away.
        deviceId = uid;

        return uid;
    }

    @Override
    public void setAuthToken(String authToken) {
        timber.log.Timber.w("Storing authToken  !!!!!!!!!!!!!!!!!!!!!!!!!");
        Editor editor = preferences.edit();
        editor.putString("PREF_TOKEN", authToken);
        editor.apply();
    }

    public String getHiddenLocalIp() {
        // This address is returned when no local IP has been stored.
        return preferences.getString("KEY_HIDDEN_OPTIONS_LOCAL_IP","192.168.145.73");
    }

    public void setHiddenOptionsLocalIp(String hiddenLocalIp) {
        Editor editor = preferences.edit();
        editor.putString("KEY_HIDDEN_OPTIONS_LOCAL_IP", hiddenLocalIp);
        editor.apply();
    }

    public boolean isSkipSmsVerification() {
        return preferences.getBoolean("KEY_SKIP_SMS_VERIFICATION", false);
    }

    public boolean isHiddenOptionsEnabled() {
        return preferences.getBoolean("KEY_HIDDEN_OPTIONS", false);
    }

    public boolean isTermsAccepted() {
        return preferences.getBoolean("KEY_TERMS_ACCEPTED", false);
    }

    public void setApiEndpoint(ApiConfig.Endpoint apiEndpoint) {
        endpoint = apiEndpoint;
        Editor editor = preferences.edit();
        // The endpoint is stored as its ordinal. Reordering or inserting ApiConfig.Endpoint
        // constants changes what an already stored value maps to. A null endpoint throws
        // NullPointerException here.
        editor.putInt("KEY_API_ENDPOINT_2", apiEndpoint.ordinal());
        editor.apply();
    }


    public ApiConfig.Endpoint getApiEndpoint() {
        if (endpoint == null) {
            int defaultEndpoint = ApiConfig.Endpoint.getDefault().ordinal();
            // The value is read from disk only once. setApiEndpoint keeps this cache in step with
            // the stored value.
            endpoint = ApiConfig.Endpoint.values()[preferences.getInt("KEY_API_ENDPOINT_2", defaultEndpoint)];
        }
        return endpoint;
    }

    @Override
    public void setPlanType(String planType){
        timber.log.Timber.w("Storing planType %s  !!!!!!!!!!!!!!!!!!!!!!!!!", planType);
        Editor editor = preferences.edit();
        editor.putString("PREF_PLAN_TYPE", planType);
        editor.apply();
    }


    @Override
    public void setCarrierIdAuthTokenUserId(String authTokenUserId){
        preferences.edit()
                .putString("PREF_CARRIER_ID_TOKEN_USER_ID", authTokenUserId)
                .apply();
    }

    @Override
    public void setAuthRefreshToken(String authRefreshToken){
        timber.log.Timber.w("Storing authRefreshToken  !!!!!!!!!!!!!!!!!!!!!!!!!");
        Editor editor = preferences.edit();
        editor.putString("PREF_REFRESH_TOKEN", authRefreshToken);
        editor.apply();
    }


    @Override
    public void setTigoIDAuthToken(String tigoIDAuthToken){
        preferences.edit()
                .putString("PREF_TIGOID_TOKEN", tigoIDAuthToken)
                .apply();
    }


    @Override
    public void setTigoIdAuthTokenExpiresIn(String tigoIdAuthTokenExpiresIn){
        preferences.edit()
                .putString("PREF_TIGOID_TOKEN_EXPIRES_IN", tigoIdAuthTokenExpiresIn)
                .apply();
    }


    public void setHiddenOptions(boolean enabled) {
        Editor editor = preferences.edit();
        editor.putBoolean("KEY_HIDDEN_OPTIONS", enabled);
        editor.apply();
    }

    public void setSkipSmsVerification(boolean enabled) {
        Editor editor = preferences.edit();
        editor.putBoolean("KEY_SKIP_SMS_VERIFICATION", enabled);
        editor.apply();
    }

    public void acceptTerms() {
        Editor editor = preferences.edit();
        editor.putBoolean("KEY_TERMS_ACCEPTED", true);
        editor.apply();
    }


    /**
     * Removals build up on a single Editor, and each apply flushes what is pending so far; the
     * final commit writes synchronously. DEVICE_ID, PREF_PLAN_TYPE, the endpoint, hidden options,
     * SMS skip and terms acceptance all survive.
     */
    public void clearSession(){
        Editor editor = preferences.edit();
        editor.remove("PREF_TOKEN");
        editor.remove("PREF_REFRESH_TOKEN").apply();
        editor.remove("PREF_TIGOID_TOKEN").apply();
        editor.remove("PREF_CARRIER_ID_TOKEN_USER_ID").apply();
        editor.remove("PREF_TIGOID_TOKEN_EXPIRES_IN").apply();
        editor.remove("PAYLOAD_ENCRYPTION_ENABLED").apply();
        editor.remove("KEY_QR_CODE_DEEP_LINK").apply();
        editor.commit();
    }


    @Override
    public void setMfsPinPublicKey(String key){
        // The key string must stay exactly as written, because any change would orphan values
        // already stored.
        preferences.edit()
                .putString("KEY_PIN_PUBLICK_KEY", key)
                .apply();
    }

    @Override
    public String getMfsPinPublicKey() {
        // Returns null when no key has been stored. The other string getters in this class behave
        // the same way.
        return preferences.getString("KEY_PIN_PUBLICK_KEY", null);
    }

    @Override
    public void setPayloadEncryptionEnabled(boolean encryptionEnabled) {
        preferences.edit()
                .putBoolean("PAYLOAD_ENCRYPTION_ENABLED", encryptionEnabled)
                .apply();
    }

    @Override
    public String getAuthRefreshToken() {
        String refreshToken =  preferences.getString("PREF_REFRESH_TOKEN", null);
        timber.log.Timber.w("Loading authRefreshToken  !!!!!!!!!!!!!!!!!!!!!!!!!");
        return refreshToken;
    }


    @Override
    public boolean getPayloadEncryptionEnabled() {
        // Defaults to false when nothing is stored, including after clearSession removes the flag.
        return preferences.getBoolean("PAYLOAD_ENCRYPTION_ENABLED", false);
    }


    @Override
    public String getTigoIDAuthToken(){
        return preferences.getString("PREF_TIGOID_TOKEN", null);
    }


    @Override
    public String getTigoIdAuthTokenExpiresIn() {
        return preferences.getString("PREF_TIGOID_TOKEN_EXPIRES_IN", null);
    }


    @Override
    public String getCarrierIdAuthTokenUserId() {
        return preferences.getString("PREF_CARRIER_ID_TOKEN_USER_ID", null);
    }

    @Override
    public String getAuthToken(){
        String authToken = preferences.getString("PREF_TOKEN", null);
        timber.log.Timber.w("Loading authToken  !!!!!!!!!!!!!!!!!!!!!!!!!");
        return authToken;
    }

    @Override
    public String getPlanType(){
        String planType =  preferences.getString("PREF_PLAN_TYPE", null);
        timber.log.Timber.w("Loading planType %s  !!!!!!!!!!!!!!!!!!!!!!!!!", planType);
        return planType;
    }

    @Override
    public void setQrCodeDeepLink(String qrCodeDeepLink) {
        preferences.edit()
                .putString("KEY_QR_CODE_DEEP_LINK", qrCodeDeepLink)
                .apply();
    }


    @Override
    public String getQrCodeDeepLink() {
        return preferences.getString("KEY_QR_CODE_DEEP_LINK", null);
    }
}
