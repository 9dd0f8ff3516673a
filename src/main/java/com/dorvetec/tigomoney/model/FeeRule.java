package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.math.BigDecimal;

/**
 * Fee rule of the fee table: the fee of a transaction type, in a unit ("Gs" fixed or "percent").
 */
public abstract class FeeRule {

    public abstract String type();

    /**
     * BigDecimal keeps rates exact; 1.5 percent stays 1.5, with no double rounding.
     */
    public abstract BigDecimal fee();

    /**
     * Tells how to read fee(): 2 in "percent" on 100000 is 2000, while 2 in "Gs" is 2.
     */
    public abstract String unit();

    public static Builder builder() {
        return new FeeBase.Builder();
    }

    public static TypeAdapter<FeeRule> typeAdapter(Gson gson) {
        // The Gson adapter is in FeeImpl; the builder comes from FeeBase.
        return new FeeImpl.FeeTypeAdapter(gson);
    }

    public abstract static class Builder {
        public abstract Builder type(String type);

        public abstract Builder fee(BigDecimal fee);

        public abstract Builder unit(String unit);

        public abstract FeeRule build();
    }
}
