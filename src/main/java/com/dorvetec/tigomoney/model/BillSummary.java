/*
 * Parcelable bill-list model; its static factories supply a Gson type adapter
 * (BillList.GsonAdapter) and a builder (BillListValue.Builder).
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcelable;

import java.util.List;

public abstract class BillSummary implements Parcelable {

    /**
     * Each call returns a new adapter bound to the given Gson instance.
     */
    public static com.google.gson.TypeAdapter<BillSummary> typeAdapter(com.google.gson.Gson gson) {
        return new BillList.GsonAdapter(gson);
    }

    /**
     * associated bills
     *
     * @return the bills
     */
    abstract public List<Bill> bills();

    public static Builder builder() {
        return new BillListValue.Builder();
    }

    public abstract static class Builder {
        /**
         * associated bills
         *
         * @return this builder
         */
        abstract public Builder bills(List<Bill> value);

        abstract public BillSummary build();
    }
}
