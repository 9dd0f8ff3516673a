/*
 * Abstract model whose only property is a list of providers. Its static methods supply a builder
 * for creating instances and a Gson adapter for JSON conversion.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

/**
 * Represents a list of providers
 */
@SuppressWarnings("ALL")
public abstract class ProviderList {
    public static ProviderList.Builder builder() {
        return new ImtProviders.Builder();
    }

    /**
     * TypeAdapter for Gson
     */
    public static TypeAdapter<ProviderList> typeAdapter(Gson gson) {
        return new ProvidersValue.ProviderListTypeAdapter(gson);
    }

    /**
     * This class imposes no rule on whether the list may be null or empty.
     */
    public abstract List<Provider> providers();

    public static abstract class Builder {
        public abstract ProviderList build();

        public abstract ProviderList.Builder providers(List<Provider> providers);
    }
}
