/*
 * Immutable fee rule holding a type, a BigDecimal fee and a unit, all required, with equality,
 * hashing and a string form over the three. The constructor and every builder setter throw
 * NullPointerException for a null argument. build lists every property still unset before creating
 * a FeeImpl.
 */
package com.dorvetec.tigomoney.model;

import java.math.BigDecimal;

/**
 * Represents a transaction fee
 */
abstract class FeeBase extends FeeRule {
    /**
     * Checks run in parameter order, so when several arguments are null the exception names type
     * first.
     */
    FeeBase(String type, BigDecimal fee, String unit) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (fee == null) {
            throw new NullPointerException("Null fee");
        }
        this.fee = fee;
        if (unit == null) {
            throw new NullPointerException("Null unit");
        }
        this.unit = unit;
    }

    private final String type;

    public String type() {
        return type;
    }

    private final BigDecimal fee;

    public BigDecimal fee() {
        return fee;
    }

    private final String unit;

    public String unit() {
        return unit;
    }

    @Override
    public String toString() {
        return "TransactionFee{"
                + "type=" + type + ", "
                + "fee=" + fee + ", "
                + "unit=" + unit
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FeeRule) {
            FeeRule that = (FeeRule) o;
            // BigDecimal.equals also compares scale, so fees of 1.0 and 1.00 make two rules
            // unequal even though the amounts are numerically the same.
            return this.type.equals(that.type())
                    && this.fee.equals(that.fee())
                    && this.unit.equals(that.unit());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= type.hashCode();
        h$ *= 1000003;
        // BigDecimal.hashCode also depends on scale, which keeps hashing consistent with equals
        // for 1.0 versus 1.00.
        h$ ^= fee.hashCode();
        h$ *= 1000003;
        h$ ^= unit.hashCode();
        return h$;
    }

    static class Builder extends FeeRule.Builder {
        /**
         * Null means not yet set; the setters refuse null, so build can rely on that.
         */
        private String type;
        private BigDecimal fee;
        private String unit;

        Builder() {
        }

        @Override
        public FeeRule.Builder type(String type) {
            if (type == null) {
                throw new NullPointerException("Null type");
            }
            this.type = type;
            return this;
        }

        @Override
        public FeeRule.Builder fee(BigDecimal fee) {
            if (fee == null) {
                throw new NullPointerException("Null fee");
            }
            this.fee = fee;
            return this;
        }

        @Override
        public FeeRule.Builder unit(String unit) {
            if (unit == null) {
                throw new NullPointerException("Null unit");
            }
            this.unit = unit;
            return this;
        }

        @Override
        public FeeRule build() {
            // Every missing name is gathered before throwing: a builder given only a unit fails
            // with "Missing required properties: type fee".
            String missing = "";
            if (this.type == null) {
                missing += " type";
            }
            if (this.fee == null) {
                missing += " fee";
            }
            if (this.unit == null) {
                missing += " unit";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new FeeImpl(
                    this.type,
                    this.fee,
                    this.unit);
        }
    }
}
