/*
 * Abstract holder of a single int level. New values come from builder(), which hands out a
 * KycLevelValue builder, and JSON goes through the adapter that typeAdapter(gson) returns, so
 * callers work with this type alone.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * KYC level of the user for international money transfers.
 */
public abstract class LevelInfo {

    public abstract int level();

    public static Builder builder() {
        return new KycLevelValue.KycLevelValueBuilder();
    }

    public static TypeAdapter<LevelInfo> typeAdapter(Gson gson) {
        return new KycLevelValue2.KycLevelTypeAdapter(gson);
    }

    public abstract static class Builder {
        public abstract Builder level(int level);

        public abstract LevelInfo build();
    }
}
