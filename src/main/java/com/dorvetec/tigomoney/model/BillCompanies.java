/*
 * Declares the bill-pay company listing as three BillGroup values. Construction goes to
 * BillPayCompaniesValue.Builder and JSON conversion to BillPayCategoryGroups' Gson adapter.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Bill-pay companies in three groups: featured, recent and others.
 */
public abstract class BillCompanies {

    public abstract BillGroup featured();

    public abstract BillGroup recent();

    public abstract BillGroup others();

    public static Builder builder() {
        return new BillPayCompaniesValue.Builder();
    }

    /**
     * A new adapter is created for the given Gson on each call.
     */
    public static TypeAdapter<BillCompanies> typeAdapter(Gson gson) {
        return new BillPayCategoryGroups.GsonAdapter(gson);
    }

    public abstract static class Builder {
        public abstract Builder featured(BillGroup featured);

        public abstract Builder recent(BillGroup recent);

        public abstract Builder others(BillGroup others);

        public abstract BillCompanies build();
    }
}
