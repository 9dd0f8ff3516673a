/*
 * An immutable code and name pair with a builder whose build() returns an AgentValue. Equality
 * accepts any CodeItem with matching code and name, treating two nulls as equal, and hashCode
 * mixes both fields with the 1000003 multiplier.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

/**
 * This class implements Agent
 */
abstract class AutoAgent extends CodeItem {

    private final String code;
    private final String name;

    AutoAgent(String code, String name) {
        this.code = code;
        this.name = name;
    }

    static class Builder extends CodeItem.Builder {
        private String code;
        private String name;

        @Override
        public CodeItem build() {
            // Nothing is validated, so a field left unset reaches AgentValue as null.
            return new AgentValue(code, name);
        }

        @Override
        public CodeItem.Builder code(String code) {
            this.code = code;

            return this;
        }

        @Override
        public CodeItem.Builder name(String name) {
            this.name = name;

            return this;
        }
    }

    @Override
    @SerializedName("code")
    public String code() {
        return code;
    }

    @Override
    @SerializedName("name")
    public String name() {
        return name;
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any CodeItem implementation by its code() and name() accessors, not only other
        // AutoAgent instances.
        if (o instanceof CodeItem) {
            CodeItem that = (CodeItem) o;
            return (this.code == null
                    ? (that.code() == null)
                    : this.code.equals(that.code()))
                    && (this.name == null
                    ? (that.name() == null)
                    : this.name.equals(that.name()));
        }
        return false;
    }


    @Override public int hashCode() {
        // Because * binds tighter than ^, this is ((1000003 ^ codeHash) * 1000003) ^ nameHash.
        // With both fields null it is 1000003 * 1000003, which overflows int to -721379959.
        return 1000003 * (1000003 * 1 ^ (code == null ? 0 : code.hashCode())) ^ (name == null ? 0 : name.hashCode());
    }


    @Override public String toString() {
        return "Agent{"
                + "code=" + code + ", "
                + "name=" + name
                + "}";
    }
}
