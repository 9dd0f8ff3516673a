/*
 * A Parcelable payment read from a QR code. Its abstract accessors map to snake_case JSON keys.
 * Instances are parsed with GsonProvider's Gson, either from raw JSON or from a URL whose "data"
 * query parameter holds Base64-encoded JSON. builder() returns a QrResponseValue builder with
 * amount, fee and id preset to 0. typeAdapter supplies the Gson adapter from QrPayment2.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcelable;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.dorvetec.tigomoney.util.GsonProvider;

import java.io.UnsupportedEncodingException;

public abstract class QrPayment implements Parcelable {

    @SerializedName("expiration_date")
    public abstract String expirationDate();

    @SerializedName("qr_id")
    public abstract String qrId();

    @SerializedName("bank")
    public abstract String bank();

    @SerializedName("reason")
    public abstract String reason();

    @SerializedName("currency")
    public abstract String currency();

    @SerializedName("name")
    public abstract String name();

    @SerializedName("account")
    public abstract String account();

    @SerializedName("origin")
    public abstract String origin();

    @SerializedName("amount")
    public abstract long amount();

    @SerializedName("id")
    public abstract long id();

    @SerializedName("fee")
    public abstract long fee();

    /**
     * The numeric fields start at 0, so they default to zero when a caller never sets them.
     */
    public static QrPayment.Builder builder() {
        return new QrResponseValue.Builder()
                .amount(0L)
                .fee(0L)
                .id(0L);
    }

    public static QrPayment getQRResponseFromJsonText(String json){
        return GsonProvider.get().fromJson(json, QrPayment.class);
    }

    /**
     * Expects a URL whose "data" query parameter holds Base64 of a UTF-8 JSON payment; returns null
     * only when UTF-8 is unavailable, while other parse errors propagate.
     */
    public static QrPayment getQRResponseFromBase64Text(String url){
        try {
            // HttpUrl.parse returns null for text it cannot parse as a URL, and a missing "data"
            // parameter gives null; each case ends in an unchecked exception, which is not caught
            // here.
            String data64 = okhttp3.HttpUrl.parse(url).queryParameter("data");
            // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input, and that
            // also propagates to the caller.
            byte[] data = Base64.decode(data64, Base64.DEFAULT);
            String text = new String(data, "UTF-8");
            return GsonProvider.get().fromJson(text, QrPayment.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives Gson the generated adapter for QrPayment, which serializes values to and from the JSON
     * keys named on the accessors above.
     */
    public static TypeAdapter<QrPayment> typeAdapter(Gson gson) {
        return new QrPayment2.QrPaymentTypeAdapter(gson);
    }

    /**
     * Every setter returns the builder for chaining; build() produces the finished QrPayment.
     */
    public abstract static class Builder {
        public abstract QrPayment.Builder expirationDate(String expirationDate);

        public abstract QrPayment.Builder qrId(String qrId);

        public abstract QrPayment.Builder bank(String bank);

        public abstract QrPayment.Builder reason(String reason);

        public abstract QrPayment.Builder currency(String currency);

        public abstract QrPayment.Builder name(String name);

        public abstract QrPayment.Builder account(String account);

        public abstract QrPayment.Builder origin(String origin);

        public abstract QrPayment.Builder amount(long amount);

        public abstract QrPayment.Builder id(long id);

        public abstract QrPayment.Builder fee(long fee);

        public abstract QrPayment build();
    }

}
