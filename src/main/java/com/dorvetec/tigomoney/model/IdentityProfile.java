/*
 * Declares the KYC profile value: an int level, an expiration date string, an Occupation and a
 * nested AddressInfo. Its builder is KycInfoBase.KycInfoBaseBuilder and its Gson adapter comes
 * from KycProfileValue.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * KYC profile sent for international money transfers: level, id expiration date, occupation and
 * address.
 */
public abstract class IdentityProfile {

    public abstract int level();

    public abstract String expirationDate();

    public abstract Occupation occupation();

    public abstract AddressInfo address();

    public static Builder builder() {
        return new KycInfoBase.KycInfoBaseBuilder();
    }

    public static TypeAdapter<IdentityProfile> typeAdapter(Gson gson) {
        return new KycProfileValue.KycProfileTypeAdapter(gson);
    }

    /**
     * UNKNOWN is the first constant, so its ordinal is 0. Reordering the constants changes every
     * ordinal.
     */
    public enum Occupation {
        UNKNOWN, EMPLEADO, ESTUDIANTE, COMERCIANTE, DESEMPLEADO
    }

    public abstract static class Builder {
        public abstract Builder level(int level);

        public abstract Builder expirationDate(String expirationDate);

        public abstract Builder occupation(Occupation occupation);

        public abstract Builder address(AddressInfo address);

        public abstract IdentityProfile build();
    }
}
