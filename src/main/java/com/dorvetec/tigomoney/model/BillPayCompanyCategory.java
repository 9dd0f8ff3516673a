/*
 * Immutable value for a titled group of companies with an optional description, plus a builder
 * that requires only the company list. equals and hashCode use the three fields and, on the other
 * side, the BillGroup accessors, so any BillGroup with equal title, description and companies
 * compares equal.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class BillPayCompanyCategory extends BillGroup {
    private final String title;
    private final String description;
    private final List<Company> companies;

    BillPayCompanyCategory(String title, String description, List<Company> companies) {
        this.title = title;
        this.description = description;
        // companies is the one required field; title and description may be null.
        if (companies == null) {
            throw new NullPointerException("Null companies");
        }
        this.companies = companies;
    }

    @Override
    public List<Company> companies() {
        return companies;
    }

    @Override
    @SerializedName(value = "description")
    public String description() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares with any BillGroup through its accessors, not only with this class, and treats
        // two null titles or two null descriptions as equal.
        if (o instanceof BillGroup) {
            BillGroup that = (BillGroup) o;
            return (title == null ? that.title() == null : title.equals(that.title()))
                    && (description == null ? that.description() == null : description.equals(that.description()))
                    && companies.equals(that.companies());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the order title, description, companies with the factor 1000003,
        // counting null as 0; for example, a null title leaves the running value at 1000003 before
        // the next multiply.
        int hash = 1;
        hash *= 1000003;
        hash ^= (title == null) ? 0 : title.hashCode();
        hash *= 1000003;
        hash ^= (description == null) ? 0 : description.hashCode();
        hash *= 1000003;
        hash ^= companies.hashCode();
        return hash;
    }

    @Override
    @SerializedName(value = "title")
    public String title() {
        return title;
    }

    @Override
    public String toString() {
        return "BillPayCompanyCategory{title=" + title + ", description=" + description + ", companies=" + companies
                + "}";
    }

    static class Builder extends BillGroup.Builder {
        private List<Company> companies;
        private String description;
        private String title;

        @Override
        public BillGroup build() {
            // Collects the names of unset required fields, so a missing list gives the message
            // Missing required properties: companies.
            String missing = "";
            if (this.companies == null) {
                missing += " companies";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Returns a CompanyGroupValue, whose title and description may be null.
            return new CompanyGroupValue(title, description, this.companies);
        }

        @Override
        public BillGroup.Builder companies(List<Company> companies) {
            if (companies == null) {
                throw new NullPointerException("Null companies");
            }
            this.companies = companies;
            return this;
        }

        @Override
        public BillGroup.Builder description(String description) {
            this.description = description;
            return this;
        }

        @Override
        public BillGroup.Builder title(String title) {
            this.title = title;
            return this;
        }
    }
}
