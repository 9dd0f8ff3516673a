package com.dorvetec.tigomoney.model;

/**
 * Immutable Measure value; the field names are the ones the Gson adapter renames.
 */
abstract class AmountValue extends Measure {
    /**
     * Both fields are set once in the constructor and never change afterwards.
     */
    private final long amount;
    private final String unit;

    AmountValue(long amount, String unit) {
        this.amount = amount;
        this.unit = unit;
    }

    @Override
    public long amount() {
        return amount;
    }

    @Override
    public String unit() {
        return unit;
    }
}
