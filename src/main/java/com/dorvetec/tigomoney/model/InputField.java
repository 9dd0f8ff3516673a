package com.dorvetec.tigomoney.model;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Describes one input field. The id, code, description and name accessors carry no SerializedName,
 * so their JSON keys are the names themselves.
 */
public abstract class InputField implements Parcelable {

    private static final String STRING_DATA_TYPE = "string";

    public abstract String id();

    public abstract String code();

    public abstract String description();

    public abstract String name();

    @SerializedName(value = "data_type")
    public abstract String dataType();

    /**
     * Both length bounds are boxed Integer, so either one may be null when no bound is given.
     */
    @SerializedName(value = "min_length")
    public abstract Integer minLength();

    @SerializedName(value = "max_length")
    public abstract Integer maxLength();

    /**
     * An empty data type counts as a string.
     * @return whether the field holds a string value.
     */
    public boolean isStringDataType() {
        // Checking isEmpty first lets "" count as a string type. Matching is case-insensitive, so
        // "String" and "STRING" match too. A null dataType throws a NullPointerException here.
        return dataType().isEmpty() || dataType().equalsIgnoreCase(STRING_DATA_TYPE);
    }

    /**
     * Returns InputFieldValue.Builder behind the abstract InputFieldBuilder type.
     */
    public static InputFieldBuilder builder() {
        return new ReferenceTypeValue2.Builder();
    }

    /**
     * @param gson the gson.
     * @return the adapter for {@link InputField}.
     */
    public static TypeAdapter<InputField> typeAdapter(Gson gson) {
        return new AbstractFieldSpec.FieldSpecTypeAdapter(gson);
    }

    /**
     * Builder for immutable instances of {@link InputField}.
     */
    public abstract static class InputFieldBuilder {

        /**
         * Builds a new instance of {@link InputField}.
         * @return the new instance.
         */
        public abstract InputField build();

        /**
         * Sets a value for the {@link InputField#id()} attribute.
         * @param id the value.
         * @return this instance.
         */
        public abstract InputFieldBuilder id(String id);

        /**
         * Sets a value for the {@link InputField#code()} attribute.
         * @param code the value.
         * @return this instance.
         */
        public abstract InputFieldBuilder code(String code);

        /**
         * Sets a value for the {@link InputField#description()} attribute.
         * @param description the value.
         * @return this instance.
         */
        public abstract InputFieldBuilder description(String description);

        /**
         * Sets a value for the {@link InputField#name()} attribute.
         * @param name the value.
         * @return this instance.
         */
        public abstract InputFieldBuilder name(String name);

        /**
         * Sets a value for the {@link InputField#dataType()} attribute.
         * @param dataType the value.
         * @return this instance.
         */
        public abstract InputFieldBuilder dataType(String dataType);

        /**
         * Sets a value for the {@link InputField#minLength()} attribute.
         * @param minLength the value.
         * @return this instance.
         */
        public abstract InputFieldBuilder minLength(Integer minLength);

        /**
         * Sets a value for the {@link InputField#maxLength()} attribute.
         * @param maxLength the value.
         * @return this instance.
         */
        public abstract InputFieldBuilder maxLength(Integer maxLength);
    }
}
