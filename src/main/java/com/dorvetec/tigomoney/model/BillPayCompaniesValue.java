/*
 * Immutable holder of three required bill groups named featured, recent and others, with
 * value-based equality, hashing and a readable string form. The constructor and every builder
 * setter reject null with a NullPointerException naming the property, so a built instance never
 * holds null. build reports every property still unset in one message and otherwise creates a
 * BillPayCategoryGroups.
 */
package com.dorvetec.tigomoney.model;

abstract class BillPayCompaniesValue extends BillCompanies {
    /**
     * Each argument is checked before it is assigned, so when several are null the exception names
     * the first in parameter order.
     */
    BillPayCompaniesValue(BillGroup featured, BillGroup recent, BillGroup others) {
        if (featured == null) {
            throw new NullPointerException("Null featured");
        }
        this.featured = featured;
        if (recent == null) {
            throw new NullPointerException("Null recent");
        }
        this.recent = recent;
        if (others == null) {
            throw new NullPointerException("Null others");
        }
        this.others = others;
    }

    private final BillGroup featured;

    public BillGroup featured() {
        return featured;
    }

    private final BillGroup recent;

    public BillGroup recent() {
        return recent;
    }

    private final BillGroup others;

    public BillGroup others() {
        return others;
    }

    @Override
    public String toString() {
        return "BillPayCompanies{"
                + "featured=" + featured + ", "
                + "recent=" + recent + ", "
                + "others=" + others
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any BillCompanies and reads the other side through its accessors, so instances
        // of different concrete subclasses compare equal when all three groups match.
        if (o instanceof BillCompanies) {
            BillCompanies that = (BillCompanies) o;
            return this.featured.equals(that.featured())
                    && this.recent.equals(that.recent())
                    && this.others.equals(that.others());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then
        // XORs in the field's hash, letting int overflow wrap: ((1000003 ^ f) * 1000003 ^ r) *
        // 1000003 ^ o. Swapping two fields' values therefore changes the result.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= featured.hashCode();
        h$ *= 1000003;
        h$ ^= recent.hashCode();
        h$ *= 1000003;
        h$ ^= others.hashCode();
        return h$;
    }

    static class Builder extends BillCompanies.Builder {
        /**
         * The setters never store null, so null here always means the property has not been set
         * yet.
         */
        private BillGroup featured;
        private BillGroup recent;
        private BillGroup others;

        Builder() {
        }

        @Override
        public BillCompanies.Builder featured(BillGroup featured) {
            if (featured == null) {
                throw new NullPointerException("Null featured");
            }
            this.featured = featured;
            return this;
        }

        @Override
        public BillCompanies.Builder recent(BillGroup recent) {
            if (recent == null) {
                throw new NullPointerException("Null recent");
            }
            this.recent = recent;
            return this;
        }

        @Override
        public BillCompanies.Builder others(BillGroup others) {
            if (others == null) {
                throw new NullPointerException("Null others");
            }
            this.others = others;
            return this;
        }

        @Override
        public BillCompanies build() {
            // Collects every missing name before throwing: with only featured set, the message is
            // "Missing required properties: recent others".
            String missing = "";
            if (this.featured == null) {
                missing += " featured";
            }
            if (this.recent == null) {
                missing += " recent";
            }
            if (this.others == null) {
                missing += " others";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new BillPayCategoryGroups(
                    this.featured,
                    this.recent,
                    this.others);
        }
    }
}
