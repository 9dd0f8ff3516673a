/*
 * Abstract immutable record of a transaction parsed from JSON. Each accessor is bound to a
 * snake_case key through SerializedName. builder() returns a PendingTransactionValue builder and
 * typeAdapter() returns TransactionValue's Gson adapter. isCashOut is the only logic, and it reads
 * the type field.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcelable;

public abstract class TransactionRecord implements Parcelable {

    /**
     * Compared by isCashOut without regard to case.
     */
    static final String TYPE_CASH_OUT =
            "cash_out";

    public static TransactionRecord.Builder builder() {
        return new PendingTransactionValue.Builder();
    }

    public static com.google.gson.TypeAdapter<TransactionRecord> typeAdapter(
            final com.google.gson.Gson gson) {
        return new TransactionValue.GsonTypeAdapter(gson);
    }

    @com.google.gson.annotations.SerializedName("transaction_id")
    public abstract String transactionId();

    @com.google.gson.annotations.SerializedName("amount")
    public abstract int amount();

    @com.google.gson.annotations.SerializedName("fee")
    public abstract int fee();

    @com.google.gson.annotations.SerializedName("created_at")
    public abstract String created();

    @com.google.gson.annotations.SerializedName("type")
    public abstract String type();

    @com.google.gson.annotations.SerializedName("currency")
    public abstract String currency();

    @com.google.gson.annotations.SerializedName("agent")
    public abstract CodeItem agent();

    @com.google.gson.annotations.SerializedName("msisdn")
    public abstract String msisdn();

    /**
     * Calling equalsIgnoreCase on the constant means a null type gives false, while "CASH_OUT" or
     * "Cash_Out" give true.
     */
    public boolean isCashOut() {
        return TYPE_CASH_OUT.equalsIgnoreCase(type());
    }

    /**
     * Each setter returns the builder so calls can be chained, and build() returns the finished
     * record.
     */
    public abstract static class Builder {

        public abstract TransactionRecord.Builder transactionId(String transactionId);

        public abstract TransactionRecord.Builder amount(int amount);

        public abstract TransactionRecord.Builder fee(int fee);

        public abstract TransactionRecord.Builder created(String created);

        public abstract TransactionRecord.Builder type(String type);

        public abstract TransactionRecord.Builder currency(String currency);

        public abstract TransactionRecord.Builder agent(CodeItem agent);

        public abstract TransactionRecord.Builder msisdn(String msisdn);

        public abstract TransactionRecord build();

    }

}
