/*
 * Abstract provider model with an id, a name, a thumbnail URL and a list of reference form fields.
 * Its static factories hand out a builder for creating instances and a Gson adapter for converting
 * them to and from JSON.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents a provider
 */
@SuppressWarnings("ALL")
public abstract class Provider implements Parcelable {
    public static Provider.Builder builder() {
        return new ProviderBase.Builder();
    }

    /**
     * TypeAdapter for Gson
     */
    public static TypeAdapter<Provider> typeAdapter(Gson gson) {
        return new ProviderValue.ProviderTypeAdapter(gson);
    }

    /**
     * The unique id of the provider
     *
     * @return id
     */
    public abstract String id();

    /**
     * Name of this provider
     *
     * @return name
     */
    public abstract String name();

    @SerializedName("thumbnail_url")
    public abstract String thumbUrl();

    @SerializedName("reference_types")
    public abstract List<FormField> referenceTypes();

    /**
     * True for any id other than the empty string. id() must not return null, because equals is
     * called on it and a null id throws NullPointerException.
     */
    public boolean isDetailsAvailable() {
        return !id().equals("");
    }

    public static abstract class Builder {
        public abstract Provider build();

        public abstract Provider.Builder id(String id);

        public abstract Provider.Builder name(String name);

        public abstract Provider.Builder thumbUrl(String thumbnail_url);

        public abstract Provider.Builder referenceTypes(List<FormField> referenceTypes);
    }
}
