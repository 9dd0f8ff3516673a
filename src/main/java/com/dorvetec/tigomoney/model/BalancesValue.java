/*
 * Stores a Balance's total and transferable amounts, type and wallet list in final fields returned
 * by its accessors. Its Builder collects the same four values through chained setters and passes
 * them to BalanceTypeAdapterHolder's constructor in build.
 */
package com.dorvetec.tigomoney.model;

import java.util.ArrayList;

/**
 * Immutable Balance value; the field names are the ones the Gson adapter renames.
 */
abstract class BalancesValue extends Balance {
    private final long totalAmount;
    private final long transferableAmount;
    private final String type;
    private final ArrayList<Charge> wallets;

    BalancesValue(long totalAmount, long transferableAmount, String type, ArrayList<Charge> wallets) {
        this.totalAmount = totalAmount;
        this.transferableAmount = transferableAmount;
        this.type = type;
        // The wallets list is kept by reference, not copied, so later changes made to it are
        // visible through wallets().
        this.wallets = wallets;
    }

    @Override
    public long totalAmount() {
        return totalAmount;
    }

    @Override
    public long transferableAmount() {
        return transferableAmount;
    }

    @Override
    public String type() {
        return type;
    }

    @Override
    public ArrayList<Charge> wallets() {
        return wallets;
    }

    /**
     * Setters not called before build leave 0 for the amounts and null for type and wallets.
     */
    static class Builder extends Balance.Builder {
        private long totalAmount;
        private long transferableAmount;
        private String type;
        private ArrayList<Charge> wallets;

        @Override
        public Balance.Builder totalAmount(long totalAmount) {
            this.totalAmount = totalAmount;
            return this;
        }

        @Override
        public Balance.Builder transferableAmount(long transferableAmount) {
            this.transferableAmount = transferableAmount;
            return this;
        }

        @Override
        public Balance.Builder type(String type) {
            this.type = type;
            return this;
        }

        @Override
        public Balance.Builder wallets(ArrayList<Charge> wallets) {
            this.wallets = wallets;
            return this;
        }

        @Override
        public Balance build() {
            // Each build call creates a new value from the builder's current fields, so one
            // builder can produce several values.
            return new BalanceTypeAdapterHolder(totalAmount, transferableAmount, type, wallets);
        }
    }
}
