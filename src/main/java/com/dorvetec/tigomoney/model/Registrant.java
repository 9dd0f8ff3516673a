/*
 * Abstract JSON model of a customer registration: name, ID number, national ID, registration date
 * as a string and whether terms were accepted. It has no builder; Gson reads and writes it through
 * the adapter typeAdapter returns.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class Registrant {
    public abstract String name();

    @SerializedName("id_number")
    public abstract String id_number();

    @SerializedName("national_id")
    public abstract String nationalId();

    @SerializedName("registration_date")
    public abstract String registrationDate();

    @SerializedName("terms_accepted")
    public abstract boolean termsAccepted();

    public static TypeAdapter<Registrant> typeAdapter(Gson gson) {
        return new CustomerRegistration.GsonAdapter(gson);
    }
}
