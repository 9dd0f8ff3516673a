/*
 * Immutable pending-transaction value behind TransactionRecord. The constructor and the builder's
 * setters reject null for transactionId, currency, msisdn and agent, while type and created may be
 * null. Accessors carry Gson @SerializedName keys, and equals and hashCode compare by value. The
 * nested Builder checks the required properties before constructing a PendingTransaction.
 */
package com.dorvetec.tigomoney.model;

abstract class PendingTransactionValue extends TransactionRecord {

    private final int fee;
    private final String type;
    private final int amount;
    private final String transactionId;
    private final String currency;
    private final String msisdn;
    private final String created;
    private final CodeItem agent;

    /**
     * The four required references fail fast with NullPointerException here; fee and amount are
     * primitive ints, so they always have a value.
     */
    PendingTransactionValue(int fee, String type, int amount, String transactionId, String currency, String msisdn, String created, CodeItem agent) {
        this.fee = fee;
        this.type = type;
        this.amount = amount;
        if (transactionId == null) {
            throw new NullPointerException("Null transactionId");
        }
        this.transactionId = transactionId;
        if (currency == null) {
            throw new NullPointerException("Null currency");
        }
        this.currency = currency;
        if (msisdn == null) {
            throw new NullPointerException("Null msisdn");
        }
        this.msisdn = msisdn;
        this.created = created;
        if (agent == null) {
            throw new NullPointerException("Null agent");
        }
        this.agent = agent;
    }

    /**
     * The annotation names the JSON key for each property. Most keys match the accessor name, but
     * transactionId maps to transaction_id and created maps to created_at.
     */
    @Override
    @com.google.gson.annotations.SerializedName("fee")
    public int fee() {
        return fee;
    }

    @Override
    @com.google.gson.annotations.SerializedName("type")
    public String type() {
        return type;
    }

    @Override
    @com.google.gson.annotations.SerializedName("amount")
    public int amount() {
        return amount;
    }

    @Override
    @com.google.gson.annotations.SerializedName("transaction_id")
    public String transactionId() {
        return transactionId;
    }

    @Override
    @com.google.gson.annotations.SerializedName("currency")
    public String currency() {
        return currency;
    }

    @Override
    @com.google.gson.annotations.SerializedName("msisdn")
    public String msisdn() {
        return msisdn;
    }

    @Override
    @com.google.gson.annotations.SerializedName("created_at")
    public String created() {
        return created;
    }

    @Override
    @com.google.gson.annotations.SerializedName("agent")
    public CodeItem agent() {
        return agent;
    }

    @Override
    public String toString() {
        return "PendingTransaction{fee=" + fee + ", type=" + type + ", amount=" + amount + ", transactionId="
                + transactionId + ", currency=" + currency + ", msisdn=" + msisdn + ", created=" + created + ", agent="
                + agent + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any TransactionRecord and compares through its accessors, so two implementations
        // with equal values are equal; only type and created need a null-safe comparison.
        if (o instanceof TransactionRecord) {
            TransactionRecord that = (TransactionRecord) o;
            return this.fee == that.fee()
                    && (this.type == null ? that.type() == null : this.type.equals(that.type()))
                    && this.amount == that.amount()
                    && this.transactionId.equals(that.transactionId())
                    && this.currency.equals(that.currency())
                    && this.msisdn.equals(that.msisdn())
                    && (this.created == null ? that.created() == null : this.created.equals(that.created()))
                    && this.agent.equals(that.agent());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and then XORs in the next field, following the field order of
        // equals; a null type or created adds 0.
        int h = 1;
        h *= 1000003;
        // An int needs no folding and is XORed in unchanged; with fee 0, this step leaves h at
        // 1000003.
        h ^= fee;
        h *= 1000003;
        h ^= (type == null) ? 0 : type.hashCode();
        h *= 1000003;
        h ^= amount;
        h *= 1000003;
        h ^= transactionId.hashCode();
        h *= 1000003;
        h ^= currency.hashCode();
        h *= 1000003;
        h ^= msisdn.hashCode();
        h *= 1000003;
        h ^= (created == null) ? 0 : created.hashCode();
        h *= 1000003;
        h ^= agent.hashCode();
        return h;
    }

    /**
     * fee and amount are boxed Integers so build can distinguish unset from 0; type and created
     * carry no requirement.
     */
    static class Builder extends TransactionRecord.Builder {

        private Integer fee;
        private String type;
        private Integer amount;
        private String transactionId;
        private String currency;
        private String msisdn;
        private String created;
        private CodeItem agent;

        @Override
        public TransactionRecord.Builder fee(int fee) {
            this.fee = fee;
            return this;
        }

        @Override
        public TransactionRecord.Builder type(String type) {
            this.type = type;
            return this;
        }

        @Override
        public TransactionRecord.Builder amount(int amount) {
            this.amount = amount;
            return this;
        }

        @Override
        public TransactionRecord.Builder transactionId(String transactionId) {
            // Required fields are null-checked on each set, so a null fails here rather than at
            // build.
            if (transactionId == null) {
                throw new NullPointerException("Null transactionId");
            }
            this.transactionId = transactionId;
            return this;
        }

        @Override
        public TransactionRecord.Builder currency(String currency) {
            if (currency == null) {
                throw new NullPointerException("Null currency");
            }
            this.currency = currency;
            return this;
        }

        @Override
        public TransactionRecord.Builder msisdn(String msisdn) {
            if (msisdn == null) {
                throw new NullPointerException("Null msisdn");
            }
            this.msisdn = msisdn;
            return this;
        }

        @Override
        public TransactionRecord.Builder created(String created) {
            // created is stored as a plain String, and no format is checked here.
            this.created = created;
            return this;
        }

        @Override
        public TransactionRecord.Builder agent(CodeItem agent) {
            if (agent == null) {
                throw new NullPointerException("Null agent");
            }
            this.agent = agent;
            return this;
        }

        @Override
        public TransactionRecord build() {
            // Lists every missing required property at once; a builder given only type and created
            // fails with "Missing required properties: fee amount transactionId currency msisdn
            // agent".
            String missing = "";
            if (this.fee == null) {
                missing += " fee";
            }
            if (this.amount == null) {
                missing += " amount";
            }
            if (this.transactionId == null) {
                missing += " transactionId";
            }
            if (this.currency == null) {
                missing += " currency";
            }
            if (this.msisdn == null) {
                missing += " msisdn";
            }
            // agent appears in this list only when agent(...) was never called, because the setter
            // already rejects null.
            if (this.agent == null) {
                missing += " agent";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The Integers are unboxed here, and the checks above guarantee they are non-null;
            // type and created stay null if never set.
            return new PendingTransaction(this.fee, this.type, this.amount, this.transactionId, this.currency, this.msisdn, this.created, this.agent);
        }

    }

}
