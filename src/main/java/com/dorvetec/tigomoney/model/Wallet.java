/*
 * Immutable value pairing a required name with an amount, with equality and hashing over both
 * fields and a builder that rejects a missing name or amount.
 */
package com.dorvetec.tigomoney.model;

abstract class Wallet extends Charge {
    private final String name;
    private final long amount;

    Wallet(String name, long amount) {
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        this.amount = amount;
    }

    @Override
    public long amount() {
        return amount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any Charge, compared through its name and amount accessors.
        if (o instanceof Charge) {
            Charge that = (Charge) o;
            return name.equals(that.name()) && amount == that.amount();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        hash *= 1000003;
        hash ^= name.hashCode();
        hash *= 1000003;
        // Folds the 64-bit amount into 32 bits by XOR of its two halves; for example, 2^32 gives 1
        // and 5 gives 5.
        hash ^= (int) ((amount >>> 32) ^ amount);
        return hash;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "Wallet{name=" + name + ", amount=" + amount + "}";
    }

    static class Builder extends Charge.Builder {
        /**
         * Boxed so that null can mark an unset amount; 0 is a valid amount.
         */
        private Long amount;
        private String name;

        @Override
        public Charge.Builder amount(long amount) {
            this.amount = amount;
            return this;
        }

        @Override
        public Charge build() {
            // Lists each unset field, so a builder with neither field set fails with Missing
            // required properties: name amount.
            String missing = "";
            if (this.name == null) {
                missing += " name";
            }
            if (this.amount == null) {
                missing += " amount";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Builds a NamedAmountValue; the amount is unboxed here, after the null check.
            return new NamedAmountValue(this.name, this.amount);
        }

        @Override
        public Charge.Builder name(String name) {
            if (name == null) {
                throw new NullPointerException("Null name");
            }
            this.name = name;
            return this;
        }
    }
}
