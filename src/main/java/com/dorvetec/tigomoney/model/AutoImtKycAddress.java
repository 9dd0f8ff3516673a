/*
 * An immutable address made of three required strings: street, neighborhood and polygon. Both the
 * constructor and the builder setters reject null straight away. build() collects every property
 * still unset and reports them all in one exception. polygon is mapped to the JSON key "poligon".
 * equals matches any AddressInfo with the same three values, and hashCode is computed consistently
 * with it.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

/**
 * This class implements ImtKycAddress
 */
abstract class AutoImtKycAddress extends AddressInfo {

    private final String street;
    private final String neighborhood;
    private final String polygon;

    AutoImtKycAddress(
            String street,
            String neighborhood,
            String polygon) {
        // Rejecting nulls here lets equals, hashCode and toString use the fields without null
        // checks.
        if (street == null) {
            throw new NullPointerException("Null street");
        }
        this.street = street;
        if (neighborhood == null) {
            throw new NullPointerException("Null neighborhood");
        }
        this.neighborhood = neighborhood;
        if (polygon == null) {
            throw new NullPointerException("Null polygon");
        }
        this.polygon = polygon;
    }

    static class Builder extends AddressInfo.Builder {
        private String street;
        private String neighborhood;
        private String polygon;

        @Override
        public AddressInfo build() {
            // Each unset property appends its name. Example: setting only street gives "Missing
            // required properties: neighborhood polygon".
            String missing = "";
            if (this.street == null) {
                missing += " street";
            }
            if (this.neighborhood == null) {
                missing += " neighborhood";
            }
            if (this.polygon == null) {
                missing += " polygon";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AddressValue(
                    this.street,
                    this.neighborhood,
                    this.polygon);
        }

        @Override
        public AddressInfo.Builder neighborhood(String neighborhood) {
            // Null is refused at set time, so a builder field stays null only when it was never
            // set, and build reports exactly that case.
            if (neighborhood == null) {
                throw new NullPointerException("Null neighborhood");
            }
            this.neighborhood = neighborhood;

            return this;
        }

        @Override
        public AddressInfo.Builder polygon(String polygon) {
            if (polygon == null) {
                throw new NullPointerException("Null polygon");
            }
            this.polygon = polygon;

            return this;
        }

        @Override
        public AddressInfo.Builder street(String street) {
            if (street == null) {
                throw new NullPointerException("Null street");
            }
            this.street = street;

            return this;
        }
    }

    @Override
    @SerializedName("street")
    public String street() {
        return street;
    }

    @Override
    @SerializedName("neighborhood")
    public String neighborhood() {
        return neighborhood;
    }

    /**
     * The JSON key is spelled "poligon" while the accessor is polygon; serialized data must use
     * the former.
     */
    @Override
    @SerializedName("poligon")
    public String polygon() {
        return polygon;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Works across AddressInfo implementations. If that.street() returns null, String.equals
        // gives false and no exception is thrown.
        if (o instanceof AddressInfo) {
            AddressInfo that = (AddressInfo) o;
            return this.street.equals(that.street())
                    && this.neighborhood.equals(that.neighborhood())
                    && this.polygon.equals(that.polygon());
        }
        return false;
    }


    @Override
    public int hashCode() {
        // Multiplies by 1000003 before each XOR so that field order matters. Equal street,
        // neighborhood and polygon values always give the same hash, as equals requires.
        int h = 1;
        h *= 1000003;
        h ^= street.hashCode();
        h *= 1000003;
        h ^= neighborhood.hashCode();
        h *= 1000003;
        h ^= polygon.hashCode();
        return h;
    }


    @Override
    public String toString() {
        return "ImtKycAddress{"
                + "street=" + street + ", "
                + "neighborhood=" + neighborhood + ", "
                + "polygon=" + polygon
                + "}";
    }


}
