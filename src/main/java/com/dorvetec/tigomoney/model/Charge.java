/*
 * Abstract model of a named charge with its amount held as a long. Gson handling goes through the
 * adapter typeAdapter returns, and builder() supplies the concrete Builder whose setters chain
 * before build().
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class Charge {
    public abstract String name();

    public abstract long amount();

    public static TypeAdapter<Charge> typeAdapter(Gson gson) {
        return new NamedAmountValue.NamedAmountTypeAdapter(gson);
    }

    public static Builder builder() {
        return new Wallet.Builder();
    }

    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder amount(long amount);
        public abstract Charge build();
    }
}
