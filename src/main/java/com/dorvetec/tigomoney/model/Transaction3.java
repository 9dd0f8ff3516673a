/*
 * Abstract model of a transaction result with a success ID, a carrier transaction ID, an id and a
 * creation time kept as the raw JSON string. Gson handling uses the adapter typeAdapter returns,
 * and builder() supplies the concrete Builder for building instances by hand.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class Transaction3 {
    @SerializedName("transaction_success_id")
    public abstract String transactionSuccessId();

    /**
     * @return the carrier-managed transaction ID
     */
    @SerializedName("carrier_transaction_id")
    public abstract String transactionId();

    public abstract String id();

    /**
     * The creation time stays a string; no date parsing happens in this type.
     */
    @SerializedName("created_at")
    public abstract String created();

    public static TypeAdapter<Transaction3> typeAdapter(Gson gson) {
        return new TransactionReceipt.GsonAdapter(gson);
    }

    public static Builder builder() {
        return new TransactionResult.Builder();
    }

    public abstract static class Builder {
        public abstract Builder transactionSuccessId(String transactionSuccessId);

        public abstract Builder transactionId(String transactionId);
        public abstract Builder id(String id);
        public abstract Builder created(String created);
        public abstract Transaction3 build();
    }

}
