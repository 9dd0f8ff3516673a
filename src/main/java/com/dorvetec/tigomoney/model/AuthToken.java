/*
 * Models the claims in a JWT payload and moves them between compact token strings and objects.
 * getJwtAuth takes the middle Base64 segment of a token and parses it as JSON with the shared Gson
 * from GsonProvider. badJwtToken goes the other way: it serialises a token to JSON and places it
 * between a fixed header and a fixed signature. Concrete instances and the Gson adapter both come
 * from CarrierAuth.
 */
package com.dorvetec.tigomoney.model;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.dorvetec.tigomoney.util.GsonProvider;

import java.io.UnsupportedEncodingException;

public abstract class AuthToken {

  public abstract String msisdn();
  public abstract long exp();
  public abstract long iat();
  @SerializedName("carrier_oauth_refresh_token")
  public abstract String oauthRefreshToken();
  @SerializedName("carrier_oauth_token")
  public abstract String oauthToken();
  @SerializedName("plan_type")
  public abstract String planType();

  public static AuthToken create(String msisdn, long exp, long iat,
      String oauth, String oauthRefresh, String planType) {
    return new CarrierAuth(msisdn, iat, exp, oauth, oauthRefresh, planType);
  }

  public static AuthToken getJwtAuth(String jwt) throws UnsupportedEncodingException {
    // A token with fewer than two dot-separated parts makes split[1] throw
    // ArrayIndexOutOfBoundsException.
    String[] split = jwt.split("\\."); /* payload */
    // The payload is URL-safe Base64, as in every JWT.
    byte[] data = android.util.Base64.decode(split[1], Base64.URL_SAFE);
    String text = new String(data, "UTF-8");
    return GsonProvider.get().fromJson(text, AuthToken.class);
  }

  public static String badJwtToken(String msisdn) {
    // Seconds since the epoch, so 5250 ms gives 5. Both exp and iat get this value, and the OAuth
    // fields and plan type stay null.
    long now = System.currentTimeMillis() / 1000;
    AuthToken token = AuthToken.create(msisdn, now, now, null, null, null);
    return badJwtToken(token);
  }

  /** Wraps the token's JSON in a JWT with a fixed header and signature. */
  public static String badJwtToken(AuthToken token) {
    String header = "eyJ0eXAiOiJKV1QiLCJhbGciOiJIUzI1NiJ9";
    String payload = GsonProvider.get().toJson(token);
    // URL-safe Base64 on one line with no padding, as getJwtAuth reads it.
    String payloadBase64 = new String(Base64.encode(payload.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
    String signature = "GuYCxdQPTC_4yiq6cX_g-faxT_RzlKeHtkw2o-aHysA";

    return String.format("%s.%s.%s", header, payloadBase64, signature);
  }

  public static TypeAdapter<AuthToken> typeAdapter(Gson gson) {
    return new CarrierAuth.TypeAdapter(gson);
  }
}
