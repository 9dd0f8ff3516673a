/*
 * Immutable value for a form input field: an optional name, a numeric id, a maximum length, a
 * required flag and a data type, with maxLength and dataType mapped to snake_case JSON keys. The
 * constructor rejects null for the last three; the nested Builder rejects them at each setter and
 * checks all four non-name values again in build(), which then creates a ReferenceTypeImpl. equals
 * accepts any FormField and compares all five values, matched by hashCode.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

abstract class ReferenceTypeValue extends FormField {
    private final String name;
    private final long id;
    private final Integer maxLength;
    private final Boolean required;
    private final String dataType;

    ReferenceTypeValue(
            final String name,
            final long id,
            final Integer maxLength,
            final Boolean required,
            final String dataType) {

        this.name = name;
        this.id = id;
        // Checks run in the order maxLength, required, dataType, so the first null among them
        // names the exception; id is primitive and name may be null.
        if (maxLength == null) {
            throw new NullPointerException("Null maxLength");
        } else {
            this.maxLength = maxLength;
            if (required == null) {
                throw new NullPointerException("Null required");
            } else {
                this.required = required;
                if (dataType == null) {
                    throw new NullPointerException("Null dataType");
                } else {
                    this.dataType = dataType;
                }
            }
        }
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    @SerializedName("max_length")
    public Integer maxLength() {
        return maxLength;
    }

    @Override
    public Boolean required() {
        return required;
    }

    @Override
    @SerializedName("data_type")
    public String dataType() {
        return dataType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FormField) {
            FormField that = (FormField) obj;
            // Only name needs a null-safe comparison; the other three call equals directly because
            // the constructor forbids null.
            return (name == null ? that.name() == null : name.equals(that.name()))
                    && id == that.id()
                    && maxLength.equals(that.maxLength())
                    && required.equals(that.required())
                    && dataType.equals(that.dataType());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        // Folds the 64-bit id into an int, e.g. id 5 contributes 5.
        h ^= (int) ((id >>> 32) ^ id);
        h *= 1000003;
        h ^= maxLength.hashCode();
        h *= 1000003;
        h ^= required.hashCode();
        h *= 1000003;
        h ^= dataType.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "ImtReferenceType{name=" + name + ", id=" + id + ", maxLength=" + maxLength + ", required=" + required
                + ", dataType=" + dataType + "}";
    }

    static class Builder extends FormField.FormFieldBuilder {
        private String name;
        /**
         * Boxed so build() can tell an id that was never set from one set to 0.
         */
        private Long id;
        private Integer maxLength;
        private Boolean required;
        private String dataType;

        @Override
        public FormField.FormFieldBuilder name(final String name) {
            this.name = name;
            return this;
        }

        @Override
        public FormField.FormFieldBuilder id(final long id) {
            this.id = id;
            return this;
        }

        @Override
        public FormField.FormFieldBuilder maxLength(final Integer maxLength) {
            // Fails at once on null instead of waiting for build().
            if (maxLength == null) {
                throw new NullPointerException("Null maxLength");
            } else {
                this.maxLength = maxLength;
                return this;
            }
        }

        @Override
        public FormField.FormFieldBuilder required(final Boolean required) {
            if (required == null) {
                throw new NullPointerException("Null required");
            } else {
                this.required = required;
                return this;
            }
        }

        @Override
        public FormField.FormFieldBuilder dataType(final String dataType) {
            if (dataType == null) {
                throw new NullPointerException("Null dataType");
            } else {
                this.dataType = dataType;
                return this;
            }
        }

        @Override
        public FormField build() {
            // Collects every missing property name so one exception reports them all, e.g. no id
            // and no dataType gives "Missing required properties: id dataType".
            String missing = "";
            if (this.id == null) {
                missing = missing + " id";
            }

            if (this.maxLength == null) {
                missing = missing + " maxLength";
            }

            if (this.required == null) {
                missing = missing + " required";
            }

            if (this.dataType == null) {
                missing = missing + " dataType";
            }

            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            } else {
                // id is unboxed here, and the check above guarantees it is non-null.
                return new ReferenceTypeImpl(this.name, this.id, this.maxLength, this.required, this.dataType);
            }
        }

    }

}
