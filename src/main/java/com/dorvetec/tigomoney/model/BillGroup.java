/*
 * Abstract JSON model for a titled group of companies, read and written through Gson by the
 * adapter that typeAdapter returns. Instances come from the concrete Builder that builder()
 * supplies, whose setters return the builder so calls can be chained before build().
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class BillGroup {
    @SerializedName("description")
    public abstract String description();

    @SerializedName("title")
    public abstract String title();

    public abstract List<Company> companies();

    public static Builder builder() {
        return new BillPayCompanyCategory.Builder();
    }

    public static TypeAdapter<BillGroup> typeAdapter(Gson gson) {
        return new CompanyGroupValue.CompanyGroupTypeAdapter(gson);
    }

    public abstract static class Builder {
        public abstract Builder description(String description);

        public abstract Builder title(String title);

        public abstract Builder companies(List<Company> billers);

        public abstract BillGroup build();
    }
}
