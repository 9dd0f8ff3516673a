/*
 * Immutable holder of a Provider's four fields, with a Builder that collects them one setter at a
 * time. The Builder's build() always creates a ParcelableProvider, so every Provider built here
 * can be parcelled.
 */
package com.dorvetec.tigomoney.model;

import java.util.List;

/**
 * Immutable Provider value; the field names are the ones the Gson adapter renames.
 */
abstract class ProviderBase extends Provider {
    private final String id;
    private final String name;
    private final String thumbUrl;
    private final List<FormField> referenceTypes;

    ProviderBase(String id, String name, String thumbUrl, List<FormField> referenceTypes) {
        this.id = id;
        this.name = name;
        this.thumbUrl = thumbUrl;
        // The list is kept as the reference passed in; the constructor makes no copy of it.
        this.referenceTypes = referenceTypes;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String thumbUrl() {
        return thumbUrl;
    }

    @Override
    public List<FormField> referenceTypes() {
        return referenceTypes;
    }

    /**
     * Each setter stores its value and returns the same builder for chaining; a field never set
     * stays null.
     */
    static class Builder extends Provider.Builder {
        private String id;
        private String name;
        private String thumbUrl;
        private List<FormField> referenceTypes;

        @Override
        public Provider build() {
            // Building yields the parcelable subclass, so results can go straight into a Bundle or
            // Intent.
            return new ParcelableProvider(id, name, thumbUrl, referenceTypes);
        }

        @Override
        public Provider.Builder id(String id) {
            this.id = id;
            return this;
        }

        @Override
        public Provider.Builder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public Provider.Builder thumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
            return this;
        }

        @Override
        public Provider.Builder referenceTypes(List<FormField> referenceTypes) {
            this.referenceTypes = referenceTypes;
            return this;
        }
    }
}
