/*
 * Immutable QrPayment holding eleven QR payment properties, with JSON names set by @SerializedName
 * on the accessors, such as qr_id and expiration_date. equals compares against any QrPayment
 * through its accessors, and hashCode mixes the same eleven fields, so the two agree. The nested
 * Builder keeps id, amount and fee in boxed fields so it can tell "never set" apart from zero.
 * build() creates a QrResponseValueImpl only when those three are present, while every String
 * property may stay null.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

abstract class QrResponseValue extends QrPayment {
    private final long id;
    private final String qrId;
    private final long amount;
    private final String currency;
    private final String name;
    private final String bank;
    private final String account;
    private final String reason;
    private final String origin;
    private final String expirationDate;
    private final long fee;

    /**
     * Stores the values as given, with no null checks, so every String property may be null; the
     * three long properties are primitives and cannot be.
     */
    QrResponseValue(long id, String qrId, long amount, String currency, String name, String bank, String account,
            String reason, String origin, String expirationDate, long fee) {
        this.id = id;
        this.qrId = qrId;
        this.amount = amount;
        this.currency = currency;
        this.name = name;
        this.bank = bank;
        this.account = account;
        this.reason = reason;
        this.origin = origin;
        this.expirationDate = expirationDate;
        this.fee = fee;
    }

    @Override
    @SerializedName("account")
    public String account() {
        return account;
    }

    @Override
    @SerializedName("amount")
    public long amount() {
        return amount;
    }

    @Override
    @SerializedName("bank")
    public String bank() {
        return bank;
    }

    @Override
    @SerializedName("currency")
    public String currency() {
        return currency;
    }

    /**
     * Accepts any QrPayment, not only this class, and reads the other side through its accessors.
     * Primitives compare with ==, and each String compares null-safely, so two nulls count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof QrPayment) {
            QrPayment that = (QrPayment) o;
            return this.id == that.id()
                    && (this.qrId == null ? that.qrId() == null : this.qrId.equals(that.qrId()))
                    && this.amount == that.amount()
                    && (this.currency == null ? that.currency() == null : this.currency.equals(that.currency()))
                    && (this.name == null ? that.name() == null : this.name.equals(that.name()))
                    && (this.bank == null ? that.bank() == null : this.bank.equals(that.bank()))
                    && (this.account == null ? that.account() == null : this.account.equals(that.account()))
                    && (this.reason == null ? that.reason() == null : this.reason.equals(that.reason()))
                    && (this.origin == null ? that.origin() == null : this.origin.equals(that.origin()))
                    && (this.expirationDate == null ? that.expirationDate() == null
                            : this.expirationDate.equals(that.expirationDate()))
                    && this.fee == that.fee();
        }
        return false;
    }

    @Override
    @SerializedName("expiration_date")
    public String expirationDate() {
        return expirationDate;
    }

    @Override
    @SerializedName("fee")
    public long fee() {
        return fee;
    }

    /**
     * Each step multiplies the running hash by 1000003 and then XORs in one field, in declaration
     * order. A null String contributes 0, which keeps the result consistent with equals treating
     * two nulls as equal.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Folds the 64-bit id into an int by XORing its high 32 bits into its low ones, and amount
        // and fee are folded the same way. For example, id = 1 gives (1 >>> 32) ^ 1 = 1, so h
        // becomes 1000003 ^ 1 = 1000002.
        h ^= (int) ((id >>> 32) ^ id);
        h *= 1000003;
        h ^= (qrId == null) ? 0 : qrId.hashCode();
        h *= 1000003;
        h ^= (int) ((amount >>> 32) ^ amount);
        h *= 1000003;
        h ^= (currency == null) ? 0 : currency.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (bank == null) ? 0 : bank.hashCode();
        h *= 1000003;
        h ^= (account == null) ? 0 : account.hashCode();
        h *= 1000003;
        h ^= (reason == null) ? 0 : reason.hashCode();
        h *= 1000003;
        h ^= (origin == null) ? 0 : origin.hashCode();
        h *= 1000003;
        h ^= (expirationDate == null) ? 0 : expirationDate.hashCode();
        h *= 1000003;
        h ^= (int) ((fee >>> 32) ^ fee);
        return h;
    }

    @Override
    @SerializedName("id")
    public long id() {
        return id;
    }

    @Override
    @SerializedName("name")
    public String name() {
        return name;
    }

    @Override
    @SerializedName("origin")
    public String origin() {
        return origin;
    }

    @Override
    @SerializedName("qr_id")
    public String qrId() {
        return qrId;
    }

    @Override
    @SerializedName("reason")
    public String reason() {
        return reason;
    }

    /**
     * Labels the output QRResponse rather than using the class name, and a null field prints as
     * the text null.
     */
    @Override
    public String toString() {
        return "QRResponse{id=" + id + ", qrId=" + qrId + ", amount=" + amount + ", currency=" + currency + ", name="
                + name + ", bank=" + bank + ", account=" + account + ", reason=" + reason + ", origin=" + origin
                + ", expirationDate=" + expirationDate + ", fee=" + fee + "}";
    }

    /**
     * Setters do no validation and may be called in any order; a repeated call replaces the
     * earlier value. Only id, amount and fee use boxed Long, so build() can detect which of them
     * were never set.
     */
    static class Builder extends QrPayment.Builder {
        private String account;
        private Long amount;
        private String bank;
        private String currency;
        private String expirationDate;
        private Long fee;
        private Long id;
        private String name;
        private String origin;
        private String qrId;
        private String reason;

        @Override
        public QrPayment.Builder id(long id) {
            this.id = id;
            return this;
        }

        @Override
        public QrPayment.Builder qrId(String qrId) {
            this.qrId = qrId;
            return this;
        }

        @Override
        public QrPayment.Builder amount(long amount) {
            this.amount = amount;
            return this;
        }

        @Override
        public QrPayment.Builder currency(String currency) {
            this.currency = currency;
            return this;
        }

        @Override
        public QrPayment.Builder name(String name) {
            this.name = name;
            return this;
        }
        @Override
        public QrPayment.Builder bank(String bank) {
            this.bank = bank;
            return this;
        }
        @Override
        public QrPayment.Builder account(String account) {
            this.account = account;
            return this;
        }

        @Override
        public QrPayment.Builder reason(String reason) {
            this.reason = reason;
            return this;
        }
        @Override
        public QrPayment.Builder origin(String origin) {
            this.origin = origin;
            return this;
        }

        @Override
        public QrPayment.Builder expirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
            return this;
        }

        @Override
        public QrPayment.Builder fee(long fee) {
            this.fee = fee;
            return this;
        }

        @Override
        public QrPayment build() {
            // Collects the names of required properties that were never set.
            String missing = "";
            if (id == null) {
                missing = missing + " id";
            }
            if (amount == null) {
                missing = missing + " amount";
            }
            if (fee == null) {
                missing = missing + " fee";
            }
            // Each name carries its own leading space, which acts as the separator. For example, a
            // builder with only id set gives missing = " amount fee" and the message "Missing
            // required properties: amount fee".
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The boxed Longs unbox into the constructor's long parameters, and this cannot throw
            // here because the checks above guarantee they are non-null.
            return new QrResponseValueImpl(id, qrId, amount, currency, name, bank, account, reason, origin,
                    expirationDate, fee);
        }
    }
}
