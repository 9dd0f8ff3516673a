package com.dorvetec.tigomoney.model;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Parcelable code and name pair, with Gson keys "code" and "name".
 */
public abstract class CodeItem implements Parcelable {

    /**
     * @return the code.
     */
    @SerializedName(value = "code")
    public abstract String code();

    /**
     * @return the name.
     */
    @SerializedName(value = "name")
    public abstract String name();

    /**
     * The builder returned is AutoAgent.Builder, and typeAdapter returns AbstractCodeName's
     * adapter; these concrete types live outside this class.
     */
    public static Builder builder() {
        return new AutoAgent.Builder();
    }

    /**
     * @param gson the gson.
     * @return the adapter for {@link CodeItem}.
     */
    public static TypeAdapter<CodeItem> typeAdapter(Gson gson) {
        return new AbstractCodeName.CodeNameTypeAdapter(gson);
    }

    /**
     * Builder for immutable instances of {@link CodeItem}.
     */
    public abstract static class Builder {

        /**
         * Builds a new instance of {@link CodeItem}.
         * @return the new instance.
         */
        public abstract CodeItem build();

        /**
         * Sets a value for the {@link CodeItem#code()} attribute.
         * @param code the value.
         * @return this instance.
         */
        public abstract Builder code(String code);

        /**
         * Sets a value for the {@link CodeItem#name()} attribute.
         * @param name the value.
         * @return this instance.
         */
        public abstract Builder name(String name);
    }
}
