/*
 * Parcelable person name with first, last and country parts, offering a display name, an emptiness
 * test, a builder and a Gson adapter factory.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.dorvetec.tigomoney.util.CharSequences;

public abstract class PersonName implements Parcelable {
    public PersonName() {}

    @SerializedName(value = "first_name")
    public abstract String firstName();

    @SerializedName(value = "last_name")
    public abstract String lastName();

    public abstract String country();

    public String getName() {
        // Null parts become empty strings, so the format below never prints null.
        String first = CharSequences.nullToEmpty(firstName()).toString();
        String last = CharSequences.nullToEmpty(lastName()).toString();
        if (first.isEmpty() && last.isEmpty()) {
            return "";
        }
        // Trimming drops the separator when one side is empty: a first name of Ana with no last
        // name gives Ana, not Ana followed by a space.
        return String.format("%s %s", first, last).trim();
    }

    public boolean isEmpty() {
        // Counts as empty only when both name parts and the country are empty.
        return getName().isEmpty() && CharSequences.isEmpty(country());
    }

    public static PersonName.Builder builder() {
        return new TransactionPartyValue.Builder();
    }

    public static TypeAdapter<PersonName> typeAdapter(Gson gson) {
        return new PersonNameAdapter.GsonAdapter(gson);
    }

    public static abstract class Builder {
        public Builder() {}

        public abstract PersonName.Builder firstName(String firstName);

        public abstract PersonName.Builder lastName(String lastName);

        public abstract PersonName.Builder country(String country);

        public abstract PersonName build();
    }
}
