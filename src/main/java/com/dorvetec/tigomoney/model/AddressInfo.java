/*
 * Declares the three-string KYC address value. Its builder comes from AutoImtKycAddress.Builder
 * and its Gson adapter from AddressValue.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Address of the KYC profile.
 */
public abstract class AddressInfo {

    public abstract String street();

    public abstract String neighborhood();

    public abstract String polygon();

    public static Builder builder() {
        return new AutoImtKycAddress.Builder();
    }

    /**
     * Returns a new adapter bound to the given Gson on each call.
     */
    public static TypeAdapter<AddressInfo> typeAdapter(Gson gson) {
        return new AddressValue.AddressValueTypeAdapter(gson);
    }

    public abstract static class Builder {
        public abstract Builder street(String street);

        public abstract Builder neighborhood(String neighborhood);

        public abstract Builder polygon(String polygon);

        public abstract AddressInfo build();
    }
}
