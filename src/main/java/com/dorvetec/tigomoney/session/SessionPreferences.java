/*
 * Declares the session values kept in persistent storage, each with a getter and a setter: the
 * auth and refresh tokens, a second auth token with its expiry and user ID, the plan type, the
 * payload encryption switch, a PIN public key and a QR deep link.
 */
package com.dorvetec.tigomoney.session;

public interface SessionPreferences {
    String getAuthRefreshToken();

    String getTigoIDAuthToken();

    String getTigoIdAuthTokenExpiresIn();

    String getPlanType();

    String getAuthToken();

    String getCarrierIdAuthTokenUserId();

    void setPayloadEncryptionEnabled(boolean enabled);

    boolean getPayloadEncryptionEnabled();

    void setMfsPinPublicKey(String key);

    String getMfsPinPublicKey();

    void setTigoIDAuthToken(String tigoIDAuthToken);

    void setCarrierIdAuthTokenUserId(String userId);

    void setTigoIdAuthTokenExpiresIn(String tigoIdAuthTokenExpiresIn);

    void setAuthToken(String authToken);

    void setAuthRefreshToken(String refreshToken);

    void setPlanType(String planType);

    void setQrCodeDeepLink(String deepLink);

    String getQrCodeDeepLink();

}
