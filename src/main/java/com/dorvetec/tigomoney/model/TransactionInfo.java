package com.dorvetec.tigomoney.model;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the details for a transaction
 */
public abstract class TransactionInfo implements Parcelable {
    /**
     * Public marker value; this class never reads it.
     */
    public static final String DETAILS_UNAVAILABLE = "DETAILS_UNAVAILABLE";

    /**
     * Each call returns a new, empty TransactionBase builder, so builders are never shared between
     * callers.
     */
    public static TransactionInfo.Builder builder() {
        return new TransactionBase.Builder();
    }

    /**
     * TypeAdapter for Gson
     */
    public static TypeAdapter<TransactionInfo> typeAdapter(Gson gson) {
        // Creates a new adapter on every call. The adapter uses the given Gson to look up adapters
        // for nested types.
        return new Transaction.TransactionTypeAdapter(gson);
    }

    public abstract Builder toBuilder();

    /**
     * The unique id of the transaction
     *
     * @return The unique id of the transaction
     */
    public abstract String id();

    /**
     * The sender of the transaction
     *
     * @return The sender of the transaction
     */
    public abstract PersonName sender();

    /**
     * The receiver of the transaction
     *
     * @return The receiver of the transaction
     */
    public abstract PersonName receiver();

    /**
     * Currency in the Local Country's format
     *
     * @return Currency in the Local Country's format
     */
    @SerializedName("local_currency")
    public abstract String localCurrency();

    /**
     * Amount of currency in the Local Country's format
     *
     * @return Amount in the Local Country's format or null
     */
    @SerializedName("local_amount")
    public abstract Long localAmount();

    /**
     * Currency originally used in the transaction
     *
     * @return Currency originally used in the transaction
     */
    @SerializedName("origin_currency")
    public abstract String originalCurrency();

    /**
     * Amount originally used in the transaction
     *
     * @return Amount originally used in the transaction
     */
    @SerializedName("origin_amount")
    public abstract Long originalAmount();

    /**
     * Fee associated with this transaction
     *
     * @return Fee associated with this transaction
     */
    public abstract Long fee();


    /**
     * Transaction status
     *
     * @return Transaction status
     */
    public abstract String status();

    /**
     * Every setter returns the builder so calls can be chained. build() produces the
     * TransactionInfo.
     */
    public static abstract class Builder {
        public abstract TransactionInfo build();

        public abstract Builder id(String id);

        public abstract Builder sender(PersonName sender);

        public abstract Builder receiver(PersonName receiver);

        public abstract Builder localCurrency(String localCurrency);

        /**
         * Takes a boxed Long, so an absent local amount can be passed as null.
         */
        public abstract Builder localAmount(Long localAmount);

        /**
         * Sets the value serialized under "origin_currency". The JSON key is "origin_", not
         * "original_".
         */
        public abstract Builder originalCurrency(String originalCurrency);

        public abstract Builder originalAmount(Long originalAmount);

        public abstract Builder fee(Long fee);

        public abstract Builder status(String status);
    }
}
