/*
 * Immutable auth token value holding the subscriber number, issue and expiry times, the carrier
 * OAuth token and refresh token, and the plan type. Any of the four strings may be null. equals
 * accepts any AuthToken and compares all six values through its accessors, and hashCode mixes the
 * same six, so the two stay consistent.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

abstract class JwtAuthValue extends AuthToken {
    private final String msisdn;
    private final long iat;
    private final long exp;
    private final String oauthToken;
    private final String oauthRefreshToken;
    private final String planType;

    JwtAuthValue(String msisdn, long iat, long exp, String oauthToken, String oauthRefreshToken, String planType) {
        this.msisdn = msisdn;
        this.iat = iat;
        this.exp = exp;
        this.oauthToken = oauthToken;
        this.oauthRefreshToken = oauthRefreshToken;
        this.planType = planType;
    }
    
    @Override
    public String msisdn() {
        return msisdn;
    }

    @Override
    public long iat() {
        return iat;
    }

    @Override
    public long exp() {
        return exp;
    }

    @Override
    @SerializedName("carrier_oauth_token")
    public String oauthToken() {
        return oauthToken;
    }

    @Override
    @SerializedName("carrier_oauth_refresh_token")
    public String oauthRefreshToken() {
        return oauthRefreshToken;
    }

    @Override
    @SerializedName("plan_type")
    public String planType() {
        return planType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Comparing through the other side's accessors makes any AuthToken implementation with
        // equal values equal; each string comparison treats two nulls as equal.
        if (obj instanceof AuthToken) {
            AuthToken that = (AuthToken) obj;
            return (msisdn == null ? that.msisdn() == null : msisdn.equals(that.msisdn()))
                    && iat == that.iat()
                    && exp == that.exp()
                    && (oauthToken == null ? that.oauthToken() == null : oauthToken.equals(that.oauthToken()))
                    && (oauthRefreshToken == null ? that.oauthRefreshToken() == null
                            : oauthRefreshToken.equals(that.oauthRefreshToken()))
                    && (planType == null ? that.planType() == null : planType.equals(that.planType()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // A null string contributes 0, so hashing works with missing values.
        h ^= (msisdn == null) ? 0 : msisdn.hashCode();
        h *= 1000003;
        // Folds the 64-bit value into an int by XORing its high half into its low half, as
        // Long.hashCode does; e.g. iat 1 contributes 1.
        h ^= (int) ((iat >>> 32) ^ iat);
        h *= 1000003;
        h ^= (int) ((exp >>> 32) ^ exp);
        h *= 1000003;
        h ^= (oauthToken == null) ? 0 : oauthToken.hashCode();
        h *= 1000003;
        h ^= (oauthRefreshToken == null) ? 0 : oauthRefreshToken.hashCode();
        h *= 1000003;
        h ^= (planType == null) ? 0 : planType.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // Every field is printed, nulls appearing as the word null.
        return "JwtAuth{msisdn=" + msisdn + ", iat=" + iat + ", exp=" + exp + ", oauthToken=" + oauthToken
                + ", oauthRefreshToken=" + oauthRefreshToken + ", planType=" + planType + "}";
    }
}
