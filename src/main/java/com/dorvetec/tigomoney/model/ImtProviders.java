/*
 * Stores a required list of providers behind ProviderList, giving value-based equals, hashCode and
 * toString over that list. Its Builder rejects a null list when one is set and refuses to build
 * until one is given, then creates an ImtProvidersValue.
 */
package com.dorvetec.tigomoney.model;

import java.util.List;

abstract class ImtProviders extends ProviderList {
    private final List<Provider> providers;

    ImtProviders(List<Provider> providers) {
        if (providers == null) {
            throw new NullPointerException("Null providers");
        }
        this.providers = providers;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any ProviderList with an equal providers list counts as equal, whatever its concrete
        // class.
        if (o instanceof ProviderList) {
            ProviderList that = (ProviderList) o;
            return providers.equals(that.providers());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR with a fixed constant keeps equal lists hashing to equal values, which equals relies
        // on.
        return providers.hashCode() ^ 1000003;
    }

    @Override
    public List<Provider> providers() {
        return providers;
    }

    @Override
    public String toString() {
        return "ImtProviders{providers=" + providers + "}";
    }

    static class Builder extends ProviderList.Builder {
        private List<Provider> providers;

        @Override
        public ProviderList build() {
            // This guard covers a Builder whose providers() was never called, since that setter
            // already rejects null.
            String missing = "";
            if (this.providers == null) {
                missing = missing + " providers";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new ImtProvidersValue(this.providers);
        }

        @Override
        public ProviderList.Builder providers(List<Provider> providers) {
            if (providers == null) {
                throw new NullPointerException("Null providers");
            }
            this.providers = providers;
            return this;
        }
    }
}
