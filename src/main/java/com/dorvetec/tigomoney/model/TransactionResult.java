/*
 * Immutable result record of four optional strings (id, created, transactionId and
 * transactionSuccessId), with null-tolerant equality, hashing and string form. Its builder
 * performs no checks: every setter accepts null, and build passes whatever was set to a new
 * TransactionReceipt.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the result of a transaction
 */
abstract class TransactionResult extends Transaction3 {
    /**
     * No argument is checked, so any of the four may be null.
     */
    TransactionResult(String id, String created, String transactionId, String transactionSuccessId) {
        this.id = id;
        this.created = created;
        this.transactionId = transactionId;
        this.transactionSuccessId = transactionSuccessId;
    }

    private final String id;

    public String id() {
        return id;
    }

    private final String created;

    @SerializedName("created_at")
    public String created() {
        return created;
    }

    private final String transactionId;

    @SerializedName("carrier_transaction_id")
    public String transactionId() {
        return transactionId;
    }

    private final String transactionSuccessId;

    @SerializedName("transaction_success_id")
    public String transactionSuccessId() {
        return transactionSuccessId;
    }

    @Override
    public String toString() {
        return "TransactionResult{"
                + "id=" + id + ", "
                + "created=" + created + ", "
                + "transactionId=" + transactionId + ", "
                + "transactionSuccessId=" + transactionSuccessId
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Transaction3 is compared through its accessors, with two nulls counting as equal for
        // every field.
        if (o instanceof Transaction3) {
            Transaction3 that = (Transaction3) o;
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
                    && ((this.created == null) ? (that.created() == null) : this.created.equals(that.created()))
                    && ((this.transactionId == null) ? (that.transactionId() == null) : this.transactionId.equals(that.transactionId()))
                    && ((this.transactionSuccessId == null) ? (that.transactionSuccessId() == null) : this.transactionSuccessId.equals(that.transactionSuccessId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // A null field contributes 0 after the multiply, so an instance with all four fields null
        // hashes to 1000003 raised to the fourth power, wrapped to int.
        h$ ^= (id == null) ? 0 : this.id.hashCode();
        h$ *= 1000003;
        h$ ^= (created == null) ? 0 : this.created.hashCode();
        h$ *= 1000003;
        h$ ^= (transactionId == null) ? 0 : this.transactionId.hashCode();
        h$ *= 1000003;
        h$ ^= (transactionSuccessId == null) ? 0 : this.transactionSuccessId.hashCode();
        return h$;
    }

    static class Builder extends Transaction3.Builder {
        /**
         * Fields default to null, and nothing records whether a setter was called.
         */
        private String id;
        private String created;
        private String transactionId;
        private String transactionSuccessId;

        Builder() {
        }

        @Override
        public Transaction3.Builder id(String id) {
            this.id = id;
            return this;
        }

        @Override
        public Transaction3.Builder created(String created) {
            this.created = created;
            return this;
        }

        @Override
        public Transaction3.Builder transactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        @Override
        public Transaction3.Builder transactionSuccessId(String transactionSuccessId) {
            this.transactionSuccessId = transactionSuccessId;
            return this;
        }

        @Override
        public Transaction3 build() {
            // No required-property check runs here: new Builder().id("x").build() passes null for
            // the other three values.
            return new TransactionReceipt(this.id, this.created, this.transactionId, this.transactionSuccessId);
        }
    }
}
