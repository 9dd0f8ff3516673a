/*
 * Declares the fee quote value of a bill payment, with its amount, fee, currency and text fields.
 * ChargeBase.Builder constructs it and ChargeImpl's adapter converts it to and from JSON.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Fee quoted for paying a bill; amounts in cents.
 */
public abstract class BillFee {

    /**
     * amount and fee are primitive longs, so they always hold a value, unlike the String fields.
     */
    public abstract long amount();

    public abstract long fee();

    public abstract String currency();

    public abstract String description();

    public abstract String conditions();

    public static Builder builder() {
        return new ChargeBase.Builder();
    }

    public static TypeAdapter<BillFee> typeAdapter(Gson gson) {
        return new ChargeImpl.ChargeTypeAdapter(gson);
    }

    public abstract static class Builder {
        public abstract Builder amount(long amount);

        public abstract Builder fee(long fee);

        public abstract Builder currency(String currency);

        public abstract Builder description(String description);

        public abstract Builder conditions(String conditions);

        public abstract BillFee build();
    }
}
