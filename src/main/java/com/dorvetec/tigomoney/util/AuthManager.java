package com.dorvetec.tigomoney.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.dorvetec.tigomoney.config.model.AppConfig;
import com.dorvetec.tigomoney.model.AuthToken;
import com.dorvetec.tigomoney.model.MfsService;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.session.SessionData;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Keeps the session token in SessionData (memory) and SharedPrefs (disk), ends the session, and
 * builds the TigoID sign-in URL (OAuth authorization code with PKCE, S256).
 */
public class AuthManager {

    /**
     * URL-safe base64 without padding or line breaks is the form PKCE uses for the verifier and
     * the challenge. For example, 32 random bytes give a verifier of 43 characters.
     */
    private static final int PKCE_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    /**
     * Carrier settings of the last config response: the OAuth host and the redirect back to the app.
     */
    private static AppConfig.CarrierConfig carrierConfig;

    /**
     * One verifier per process, so the preloaded URL and the launched one carry the same challenge and
     * the code that comes back is exchanged with it.
     */
    private static String codeVerifier;

    public static void setCarrierConfig(AppConfig.CarrierConfig config) {
        carrierConfig = config;
    }

    /**
     * The TigoID authorization URL: {auth_uri}authorize with the client id from SessionData and the
     * PKCE challenge of {@link #getOauthCode()}.
     */
    public static String buildAuthUrl() {
        // setCarrierConfig must have been called first. auth_uri must end with "/", because
        // "authorize" is appended to it directly.
        return Uri.parse(carrierConfig.auth_uri() + "authorize").buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", SessionData.getClientId())
                .appendQueryParameter("redirect_uri", carrierConfig.redirect_uri())
                .appendQueryParameter("code_challenge", codeChallenge(getOauthCode()))
                .appendQueryParameter("code_challenge_method", "S256")
                .build().toString();
    }

    /**
     * The PKCE code verifier sent with the authorization code (pkce_code).
     */
    public static synchronized String getOauthCode() {
        // The method is synchronized, so two callers arriving at the same time cannot create two
        // different verifiers.
        if (codeVerifier == null) {
            byte[] random = new byte[32];
            new SecureRandom().nextBytes(random);
            codeVerifier = Base64.encodeToString(random, PKCE_FLAGS);
        }
        return codeVerifier;
    }

    private static String codeChallenge(String verifier) {
        try {
            // The verifier is base64 text, so US-ASCII encodes every character of it.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes("US-ASCII"));
            return Base64.encodeToString(digest, PKCE_FLAGS);
        } catch (Exception e) {
            // The Java platform requires both SHA-256 and US-ASCII, so this exception is not
            // expected.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new token, from a login or a refresh, opens a fresh session window; without it a refresh
     * leaves the session expired and the action that asked for it refreshes again.
     */
    public static void storeToken(PlanToken token) {
        SessionTimer2.touchSession();
        SessionData.setAuthToken(token.token());
        SessionData.setPlanType(token.planType());
        SharedPrefs.getInstance().setAuthToken(token.token());
        SharedPrefs.getInstance().setPlanType(token.planType());
    }

    /**
     * Puts a stored token back into SessionData, with the msisdn it was issued for.
     *
     * @return false when no token is stored
     */
    public static boolean restoreToken() {
        String token = SharedPrefs.getInstance().getAuthToken();
        // A stored token that is empty counts as no token.
        if (CharSequences.isEmpty(token)) {
            return false;
        }
        SessionData.setAuthToken(token);
        SessionData.setPlanType(SharedPrefs.getInstance().getPlanType());
        try {
            // The token stays restored even when its msisdn cannot be read. SessionData then keeps
            // whatever msisdn it had before.
            SessionData.setMsisdn(AuthToken.getJwtAuth(token).msisdn());
        } catch (Exception e) {
            timber.log.Timber.w("AuthManager.restoreToken cannot read the token: %s", e.getMessage());
        }
        return true;
    }

    public static void clearToken() {
        // The plan type is left as it is, in memory and on disk.
        SessionData.setAuthToken(null);
        SharedPrefs.getInstance().setAuthToken(null);
    }

    /**
     * Ends the session: the stored session is removed at once and the server is told; the in-memory
     * session is cleared when that call ends, as its headers are read from SessionData when it is sent.
     */
    public static void logout(Context context, String reason) {
        timber.log.Timber.i("AuthManager.logout: %s", reason);
        // The session is removed from disk first, so a kill during the server call leaves no
        // session to restore.
        SharedPrefs.getInstance().clearSession();
        SessionTimer2.setExpiry(0L);
        MfsService.postLogout(SessionData.getMsisdn())
                .take(1)
                .doFinally(SessionData::clearData)
                .subscribe(response -> timber.log.Timber.d("logout status: %d", response.status()),
                        error -> timber.log.Timber.w("logout failed: %s", error.getMessage()));
    }
}
