/*
 * Holds a registrant's id number, name, terms-accepted flag, registration date and national id in
 * final fields. It exposes them through the Registrant accessors, with snake_case Gson names on
 * most of them. equals and hashCode both cover all five values, with a null equal only to a null.
 * equals accepts any Registrant and reads the other side through its accessors.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

abstract class UserValue extends Registrant {
    /**
     * Every field is final and set only in the constructor, so a value never changes after
     * creation.
     */
    private final boolean termsAccepted;
    private final String id_number;
    private final String name;
    private final String registrationDate;
    private final String nationalId;

    /**
     * The parameter order puts id_number first and termsAccepted third, which differs from the
     * order the fields are declared in.
     */
    UserValue(String id_number, String name, boolean termsAccepted, String registrationDate, String nationalId) {
        this.id_number = id_number;
        this.name = name;
        this.termsAccepted = termsAccepted;
        this.registrationDate = registrationDate;
        this.nationalId = nationalId;
    }

    @Override
    @SerializedName("id_number")
    public String id_number() {
        return id_number;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    @SerializedName("terms_accepted")
    public boolean termsAccepted() {
        return termsAccepted;
    }

    @Override
    @SerializedName("registration_date")
    public String registrationDate() {
        return registrationDate;
    }

    @Override
    @SerializedName("national_id")
    public String nationalId() {
        return nationalId;
    }

    @Override
    public String toString() {
        // Prints every field, including the national id.
        return "User{" +
                "id_number=" + id_number +
                ", name=" + name +
                ", termsAccepted=" + termsAccepted +
                ", registrationDate=" + registrationDate +
                ", nationalId=" + nationalId +
                "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The comparison reads the other object through Registrant accessors, so another
        // Registrant implementation holding the same five values also compares equal.
        if (o instanceof Registrant) {
            Registrant that = (Registrant) o;
            return ((this.id_number == null) ? (that.id_number() == null) : this.id_number.equals(that.id_number()))
                    && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
                    && (this.termsAccepted == that.termsAccepted())
                    && ((this.registrationDate == null) ? (that.registrationDate() == null) : this.registrationDate.equals(that.registrationDate()))
                    && ((this.nationalId == null) ? (that.nationalId() == null) : this.nationalId.equals(that.nationalId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Covers the same five fields as equals, so equal values give equal hashes. Each step
        // multiplies by 1000003 and XORs in the next field's hash. A null field counts as 0, and
        // the boolean counts as 1231 or 1237, matching Boolean.hashCode.
        int h = 1;
        h = h * 1000003 ^ (this.id_number == null ? 0 : this.id_number.hashCode());
        h = h * 1000003 ^ (this.name == null ? 0 : this.name.hashCode());
        h = h * 1000003 ^ (this.termsAccepted ? 1231 : 1237);
        h = h * 1000003 ^ (this.registrationDate == null ? 0 : this.registrationDate.hashCode());
        h = h * 1000003 ^ (this.nationalId == null ? 0 : this.nationalId.hashCode());
        return h;
    }

}
