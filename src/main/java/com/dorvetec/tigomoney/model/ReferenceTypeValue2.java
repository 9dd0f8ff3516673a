/*
 * Immutable InputField describing one input: its name, length bounds, data type, description, id
 * and code. minLength, maxLength and dataType are required. The constructor throws
 * NullPointerException if any of them is null, the Builder's setters reject null for them, and
 * build() reports any that were never set with IllegalStateException. equals accepts any
 * InputField, and hashCode mixes the same seven fields, so the two agree. Only dataType, maxLength
 * and minLength carry @SerializedName, which maps them to snake_case JSON keys.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

abstract class ReferenceTypeValue2 extends InputField {
    private final String name;
    private final Integer minLength;
    private final Integer maxLength;
    private final String dataType;
    private final String description;
    private final String id;
    private final String code;

    /**
     * The null checks run in parameter order, so when several required values are null, the
     * message names the first one. For example, a null minLength together with a null dataType
     * reports "Null minLength".
     */
    ReferenceTypeValue2(String name, Integer minLength, Integer maxLength, String dataType, String description, String id, String code) {
        this.name = name;
        if (minLength == null) {
            throw new NullPointerException("Null minLength");
        }
        this.minLength = minLength;
        if (maxLength == null) {
            throw new NullPointerException("Null maxLength");
        }
        this.maxLength = maxLength;
        if (dataType == null) {
            throw new NullPointerException("Null dataType");
        }
        this.dataType = dataType;
        this.description = description;
        this.id = id;
        this.code = code;
    }

    @Override
    public String code() {
        return code;
    }

    @Override
    @SerializedName("data_type")
    public String dataType() {
        return dataType;
    }

    @Override
    public String description() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof InputField) {
            InputField that = (InputField) o;
            // The three required fields are compared with equals directly, because the constructor
            // guarantees they are non-null. Integer values compare by value, not by identity, so
            // equal lengths above the boxed cache still match.
            return (this.name == null ? that.name() == null : this.name.equals(that.name()))
                    && this.minLength.equals(that.minLength())
                    && this.maxLength.equals(that.maxLength())
                    && this.dataType.equals(that.dataType())
                    && (this.description == null ? that.description() == null
                            : this.description.equals(that.description()))
                    && (this.id == null ? that.id() == null : this.id.equals(that.id()))
                    && (this.code == null ? that.code() == null : this.code.equals(that.code()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        // minLength, maxLength and dataType are hashed without null guards, relying on the
        // constructor's checks; the optional fields fall back to 0 when null.
        h ^= minLength.hashCode();
        h *= 1000003;
        h ^= maxLength.hashCode();
        h *= 1000003;
        h ^= dataType.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : description.hashCode();
        h *= 1000003;
        h ^= (id == null) ? 0 : id.hashCode();
        h *= 1000003;
        h ^= (code == null) ? 0 : code.hashCode();
        return h;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    @SerializedName("max_length")
    public Integer maxLength() {
        return maxLength;
    }

    @Override
    @SerializedName("min_length")
    public Integer minLength() {
        return minLength;
    }

    @Override
    public String name() {
        return name;
    }

    /**
     * Labels the output ReferenceType rather than using the class name.
     */
    @Override
    public String toString() {
        return "ReferenceType{name=" + name + ", minLength=" + minLength + ", maxLength=" + maxLength + ", dataType="
                + dataType + ", description=" + description + ", id=" + id + ", code=" + code + "}";
    }

    /**
     * The setters for required fields throw NullPointerException at once on null. A required field
     * can therefore only be missing at build() time if its setter was never called.
     */
    static class Builder extends InputField.InputFieldBuilder {
        private String code;
        private String dataType;
        private String description;
        private String id;
        private Integer maxLength;
        private Integer minLength;
        private String name;

        @Override
        public InputFieldBuilder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public InputFieldBuilder minLength(Integer minLength) {
            if (minLength == null) {
                throw new NullPointerException("Null minLength");
            }
            this.minLength = minLength;
            return this;
        }

        @Override
        public InputFieldBuilder maxLength(Integer maxLength) {
            if (maxLength == null) {
                throw new NullPointerException("Null maxLength");
            }
            this.maxLength = maxLength;
            return this;
        }

        @Override
        public InputFieldBuilder dataType(String dataType) {
            if (dataType == null) {
                throw new NullPointerException("Null dataType");
            }
            this.dataType = dataType;
            return this;
        }

        @Override
        public InputFieldBuilder description(String description) {
            this.description = description;
            return this;
        }

        @Override
        public InputFieldBuilder id(String id) {
            this.id = id;
            return this;
        }

        @Override
        public InputFieldBuilder code(String code) {
            this.code = code;
            return this;
        }

        @Override
        public InputField build() {
            // Collects the names of required properties that were never set.
            String missing = "";
            if (minLength == null) {
                missing = missing + " minLength";
            }
            if (maxLength == null) {
                missing = missing + " maxLength";
            }
            if (dataType == null) {
                missing = missing + " dataType";
            }
            // For example, a builder given only a dataType yields "Missing required properties:
            // minLength maxLength", with the names in check order.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // name, description, id and code may still be null at this point, and the constructor
            // accepts that.
            return new ReferenceTypeValue2Impl(name, minLength, maxLength, dataType, description, id, code);
        }
    }
}
