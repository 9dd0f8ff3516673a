/*
 * Describes one input field of a form through its id, name, required flag, maximum length and data
 * type. It is Parcelable for Android and is serialised through a Gson adapter from
 * FormFieldAdapters. Instances come from a builder whose concrete class is
 * ReferenceTypeValue.Builder. isStringDataType treats every data type other than NUMERIC as text.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class FormField implements Parcelable
{
    private static final String NUMERIC_DATA_TYPE = "NUMERIC";


    public static FormFieldBuilder builder() {
        // Returns the concrete ReferenceTypeValue builder, typed as FormFieldBuilder.
        return new ReferenceTypeValue.Builder();
    }
    public static TypeAdapter<FormField> typeAdapter(Gson gson) {
        return new FormFieldAdapters.Adapter(gson);
    }

    public abstract long id();
    public abstract String name();
    public abstract Boolean required();

    /**
     * The Gson key is max_length instead of the accessor name; data_type below follows the same
     * pattern.
     */
    @SerializedName("max_length")
    public abstract Integer maxLength();

    @SerializedName("data_type")
    public abstract String dataType();

    public abstract static class FormFieldBuilder {
        public abstract FormFieldBuilder id(long id);
        public abstract FormFieldBuilder name(String name);
        public abstract FormFieldBuilder required(Boolean required);
        public abstract FormFieldBuilder maxLength(Integer maxLength);
        public abstract FormFieldBuilder dataType(String dataType);
        public abstract FormField build();
    }

    /**
     * The comparison ignores case, and a null dataType also counts as string because
     * equalsIgnoreCase returns false for null. For example, "numeric" gives false and "ALPHA"
     * gives true.
     */
    public boolean isStringDataType()
    {
        return !NUMERIC_DATA_TYPE.equalsIgnoreCase( dataType() );
    }
}
