/*
 * Immutable token value holding one non-null unique identifier, serialized under the key
 * uniqueIdentifier. Equality and hashing depend on that identifier alone, and equals accepts any
 * CarrierToken, so tokens of different concrete classes with the same identifier compare equal.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

abstract class CarrierIdTokenValue extends CarrierToken {
    private final String uniqueIdentifier;

    CarrierIdTokenValue(String uniqueIdentifier) {
        // Rejecting null here lets equals and hashCode call methods on the field without null
        // checks.
        if (uniqueIdentifier == null) {
            throw new NullPointerException("Null uniqueIdentifier");
        } else {
            this.uniqueIdentifier = uniqueIdentifier;
        }
    }

    @Override
    @SerializedName("uniqueIdentifier")
    public String uniqueIdentifier() {
        return uniqueIdentifier;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof CarrierToken) {
            CarrierToken that = (CarrierToken) obj;
            return uniqueIdentifier.equals(that.uniqueIdentifier());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Seeds with 1 and multiplies by 1000003 before mixing in the identifier's hash, the same
        // pattern the other value classes apply per field.
        int h = 1;
        h *= 1000003;
        h ^= uniqueIdentifier.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "JwtCarrierIdToken{uniqueIdentifier=" + uniqueIdentifier + "}";
    }

}
