/*
 * Immutable person-name value with first name, last name and country, each allowed to be null,
 * serialized with first_name and last_name keys. equals accepts any PersonName and compares the
 * three values null-safely, and hashCode mixes the same three. The nested Builder stores whatever
 * it is given, nulls included, and build() returns a ParcelableTransactionParty, so built
 * instances can also be passed through a Parcel.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

abstract class TransactionPartyValue extends PersonName {
    private final String firstName;
    private final String lastName;
    private final String country;

    TransactionPartyValue(
            final String firstName,
            final String lastName,
            final String country) {

        this.firstName = firstName;
        this.lastName = lastName;
        this.country = country;
    }

    @Override
    @SerializedName("first_name")
    public String firstName() {
        return firstName;
    }

    @Override
    @SerializedName("last_name")
    public String lastName() {
        return lastName;
    }

    @Override
    public String country() {
        return country;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PersonName) {
            PersonName that = (PersonName) obj;
            // Two nulls in the same position count as equal, so a party with all three fields null
            // equals any PersonName whose three values are also null.
            return (firstName == null ? that.firstName() == null : firstName.equals(that.firstName()))
                    && (lastName == null ? that.lastName() == null : lastName.equals(that.lastName()))
                    && (country == null ? that.country() == null : country.equals(that.country()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Null parts add 0 after each multiply, keeping the hash defined for partial names.
        h ^= (firstName == null) ? 0 : firstName.hashCode();
        h *= 1000003;
        h ^= (lastName == null) ? 0 : lastName.hashCode();
        h *= 1000003;
        h ^= (country == null) ? 0 : country.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "ImtTransactionParty{firstName=" + firstName + ", lastName=" + lastName + ", country=" + country + "}";
    }

    /**
     * Performs no validation; fields never set stay null.
     */
    static class Builder extends PersonName.Builder {
        private String firstName;
        private String lastName;
        private String country;

        @Override
        public PersonName.Builder firstName(final String firstName) {
            this.firstName = firstName;
            return this;
        }

        @Override
        public PersonName.Builder lastName(final String lastName) {
            this.lastName = lastName;
            return this;
        }

        @Override
        public PersonName.Builder country(final String country) {
            this.country = country;
            return this;
        }

        @Override
        public PersonName build() {
            // Each call creates a new instance from the current fields, so one builder can produce
            // several parties.
            return new ParcelableTransactionParty(this.firstName, this.lastName, this.country);
        }
    }

}
