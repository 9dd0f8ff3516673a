/*
 * Immutable bill-fee value with two long amounts, a required currency, and optional description
 * and conditions text, plus equality, hashing and a string form over all five. The builder holds
 * the longs boxed so it can tell an unset amount or fee apart from zero. It checks the three
 * required properties in build and then creates a ChargeImpl.
 */
package com.dorvetec.tigomoney.model;

/**
 * Represents the fees for paying a bill
 */
abstract class ChargeBase extends BillFee {
    /**
     * Only currency is checked. description and conditions may be null, and amount and fee are
     * primitives, so they cannot be null.
     */
    ChargeBase(long amount, long fee, String currency, String description, String conditions) {
        this.amount = amount;
        this.fee = fee;
        if (currency == null) {
            throw new NullPointerException("Null currency");
        }
        this.currency = currency;
        this.description = description;
        this.conditions = conditions;
    }

    private final long amount;

    public long amount() {
        return amount;
    }

    private final long fee;

    public long fee() {
        return fee;
    }

    private final String currency;

    public String currency() {
        return currency;
    }

    private final String description;

    public String description() {
        return description;
    }

    private final String conditions;

    public String conditions() {
        return conditions;
    }

    @Override
    public String toString() {
        return "BillFee{"
                + "amount=" + amount + ", "
                + "fee=" + fee + ", "
                + "currency=" + currency + ", "
                + "description=" + description + ", "
                + "conditions=" + conditions
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares with any BillFee through its accessors; an optional string counts as equal when
        // both sides are null.
        if (o instanceof BillFee) {
            BillFee that = (BillFee) o;
            return (this.amount == that.amount())
                    && (this.fee == that.fee())
                    && (this.currency.equals(that.currency()))
                    && ((this.description == null) ? (that.description() == null) : this.description.equals(that.description()))
                    && ((this.conditions == null) ? (that.conditions() == null) : this.conditions.equals(that.conditions()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Folds the 64-bit value into 32 bits by XORing its high and low halves: amount 4294967296
        // (1L << 32) gives 1 ^ 0 = 1.
        h$ ^= (int) ((amount >>> 32) ^ amount);
        h$ *= 1000003;
        h$ ^= (int) ((fee >>> 32) ^ fee);
        h$ *= 1000003;
        h$ ^= currency.hashCode();
        h$ *= 1000003;
        // A null optional field contributes 0, consistent with equals treating two nulls as equal.
        h$ ^= (description == null) ? 0 : description.hashCode();
        h$ *= 1000003;
        h$ ^= (conditions == null) ? 0 : conditions.hashCode();
        return h$;
    }

    static class Builder extends BillFee.Builder {
        /**
         * Boxed Long so that null marks a property never set; a primitive would default to 0, and
         * build could not catch the omission.
         */
        private Long amount;
        private Long fee;
        private String currency;
        private String description;
        private String conditions;

        Builder() {
        }

        @Override
        public BillFee.Builder amount(long amount) {
            this.amount = amount;
            return this;
        }

        @Override
        public BillFee.Builder fee(long fee) {
            this.fee = fee;
            return this;
        }

        @Override
        public BillFee.Builder currency(String currency) {
            if (currency == null) {
                throw new NullPointerException("Null currency");
            }
            this.currency = currency;
            return this;
        }

        /**
         * No null check: description and conditions are optional and may be built as null.
         */
        @Override
        public BillFee.Builder description(String description) {
            this.description = description;
            return this;
        }

        @Override
        public BillFee.Builder conditions(String conditions) {
            this.conditions = conditions;
            return this;
        }

        @Override
        public BillFee build() {
            // Gathers every missing name before throwing: with only currency set, the message is
            // "Missing required properties: amount fee".
            String missing = "";
            if (this.amount == null) {
                missing += " amount";
            }
            if (this.fee == null) {
                missing += " fee";
            }
            if (this.currency == null) {
                missing += " currency";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxes amount and fee into primitive parameters; the checks above guarantee neither
            // is null at this point.
            return new ChargeImpl(
                    this.amount,
                    this.fee,
                    this.currency,
                    this.description,
                    this.conditions);
        }
    }
}
