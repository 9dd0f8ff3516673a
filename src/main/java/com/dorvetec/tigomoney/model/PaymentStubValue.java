/*
 * Immutable payment value behind Transaction4. It holds nine fields set once in the constructor,
 * with accessors and value-based toString, equals and hashCode. priceModel and orderId must be
 * non-null, amount_cents and fee_cents are longs, and the other references may be null. The nested
 * Builder collects the same fields, checks that the required ones were set, and builds a
 * ParcelablePayment from them.
 */
package com.dorvetec.tigomoney.model;

import com.dorvetec.tigomoney.model2.Contact;

abstract class PaymentStubValue extends Transaction4 {

    private final long amount_cents;
    private final Contact receiver;
    private final Transaction4.PriceModel priceModel;
    private final String memo;
    private final long fee_cents;
    private final String orderId;
    private final String transactionId;
    private final String transactionSuccessId;
    private final String bank;

    /**
     * A null priceModel or orderId fails here with NullPointerException, so equals and hashCode
     * can dereference those two without checks. The other references are stored as given, null
     * included.
     */
    PaymentStubValue(long amount_cents, Contact receiver, Transaction4.PriceModel priceModel, String memo, long fee_cents, String orderId, String transactionId, String transactionSuccessId, String bank) {
        this.amount_cents = amount_cents;
        this.receiver = receiver;
        if (priceModel == null) {
            throw new NullPointerException("Null priceModel");
        }
        this.priceModel = priceModel;
        this.memo = memo;
        this.fee_cents = fee_cents;
        if (orderId == null) {
            throw new NullPointerException("Null orderId");
        }
        this.orderId = orderId;
        this.transactionId = transactionId;
        this.transactionSuccessId = transactionSuccessId;
        this.bank = bank;
    }

    @Override
    public long amount_cents() {
        return amount_cents;
    }

    @Override
    public Contact receiver() {
        return receiver;
    }

    @Override
    public Transaction4.PriceModel priceModel() {
        return priceModel;
    }

    @Override
    public String memo() {
        return memo;
    }

    @Override
    public long fee_cents() {
        return fee_cents;
    }

    @Override
    public String orderId() {
        return orderId;
    }

    @Override
    public String transactionId() {
        return transactionId;
    }

    @Override
    public String transactionSuccessId() {
        return transactionSuccessId;
    }

    @Override
    public String bank() {
        return bank;
    }

    @Override
    public String toString() {
        // Starts with the name PaymentStub and lists all nine fields, printing null fields as
        // null.
        return "PaymentStub{amount_cents=" + amount_cents + ", receiver=" + receiver + ", priceModel=" + priceModel
                + ", memo=" + memo + ", fee_cents=" + fee_cents + ", orderId=" + orderId + ", transactionId="
                + transactionId + ", transactionSuccessId=" + transactionSuccessId + ", bank=" + bank + "}";
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by value against any Transaction4, read through its accessors, so an
        // instance can equal another Transaction4 implementation holding the same nine values.
        if (o == this) {
            return true;
        }
        if (o instanceof Transaction4) {
            Transaction4 that = (Transaction4) o;
            // Nullable fields treat two nulls as equal; priceModel and orderId are compared
            // directly because the constructor rules out null.
            return this.amount_cents == that.amount_cents()
                    && (this.receiver == null ? that.receiver() == null : this.receiver.equals(that.receiver()))
                    && this.priceModel.equals(that.priceModel())
                    && (this.memo == null ? that.memo() == null : this.memo.equals(that.memo()))
                    && this.fee_cents == that.fee_cents()
                    && this.orderId.equals(that.orderId())
                    && (this.transactionId == null ? that.transactionId() == null : this.transactionId.equals(that.transactionId()))
                    && (this.transactionSuccessId == null ? that.transactionSuccessId() == null : this.transactionSuccessId.equals(that.transactionSuccessId()))
                    && (this.bank == null ? that.bank() == null : this.bank.equals(that.bank()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and then XORs in one field, in the same order as equals,
        // so equal values give equal hashes; null fields add 0.
        int h = 1;
        h *= 1000003;
        // Folds the 64-bit value into 32 bits by XORing its high half into its low half; for
        // example, 4294967297 (2^32 + 1) gives 1 ^ 1 = 0.
        h ^= (int) ((amount_cents >>> 32) ^ amount_cents);
        h *= 1000003;
        h ^= (receiver == null) ? 0 : receiver.hashCode();
        h *= 1000003;
        h ^= priceModel.hashCode();
        h *= 1000003;
        h ^= (memo == null) ? 0 : memo.hashCode();
        h *= 1000003;
        h ^= (int) ((fee_cents >>> 32) ^ fee_cents);
        h *= 1000003;
        h ^= orderId.hashCode();
        h *= 1000003;
        h ^= (transactionId == null) ? 0 : transactionId.hashCode();
        h *= 1000003;
        h ^= (transactionSuccessId == null) ? 0 : transactionSuccessId.hashCode();
        h *= 1000003;
        h ^= (bank == null) ? 0 : bank.hashCode();
        return h;
    }

    /**
     * Mutable builder. amount_cents and fee_cents are boxed Longs so that build can tell a value
     * never set apart from an explicit 0.
     */
    static class Builder extends Transaction4.TransactionBuilder {

        private Long amount_cents;
        private Contact receiver;
        private Transaction4.PriceModel priceModel;
        private String memo;
        private Long fee_cents;
        private String orderId;
        private String transactionId;
        private String transactionSuccessId;
        private String bank;

        @Override
        public Transaction4.TransactionBuilder amount_cents(long value) {
            amount_cents = value;
            return this;
        }

        @Override
        public Transaction4.TransactionBuilder receiver(Contact value) {
            receiver = value;
            return this;
        }

        @Override
        public Transaction4.TransactionBuilder priceModel(Transaction4.PriceModel value) {
            // Null is rejected as soon as it is passed rather than at build; the orderId setter
            // does the same.
            if (value == null) {
                throw new NullPointerException("Null priceModel");
            }
            priceModel = value;
            return this;
        }

        @Override
        public Transaction4.TransactionBuilder memo(String value) {
            memo = value;
            return this;
        }

        @Override
        public Transaction4.TransactionBuilder fee_cents(long value) {
            fee_cents = value;
            return this;
        }

        @Override
        public Transaction4.TransactionBuilder orderId(String value) {
            if (value == null) {
                throw new NullPointerException("Null orderId");
            }
            orderId = value;
            return this;
        }

        @Override
        public Transaction4.TransactionBuilder transactionId(String value) {
            transactionId = value;
            return this;
        }

        @Override
        public Transaction4.TransactionBuilder transactionSuccessId(String value) {
            transactionSuccessId = value;
            return this;
        }

        @Override
        public Transaction4.TransactionBuilder bank(String value) {
            bank = value;
            return this;
        }

        @Override
        public Transaction4 build() {
            // Gathers every missing required property before failing; with neither amount_cents
            // nor fee_cents set, the message is "Missing required properties: amount_cents
            // fee_cents".
            String missing = "";
            if (this.amount_cents == null) {
                missing += " amount_cents";
            }
            // priceModel and orderId can be null here only if their setters were never called,
            // since the setters reject null.
            if (this.priceModel == null) {
                missing += " priceModel";
            }
            if (this.fee_cents == null) {
                missing += " fee_cents";
            }
            if (this.orderId == null) {
                missing += " orderId";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Optional fields pass through as null when never set. The Longs are unboxed here, and
            // the checks above ensure they are non-null.
            return new ParcelablePayment(this.amount_cents, this.receiver, this.priceModel, this.memo, this.fee_cents, this.orderId, this.transactionId, this.transactionSuccessId, this.bank);
        }

    }

}
