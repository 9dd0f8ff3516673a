/*
 * Describes an account balance through abstract accessors for total and transferable amounts, a
 * type string and a list of wallet charges, each tied to a JSON key by @SerializedName. Values are
 * built through builder(), which hands back a BalancesValue.Builder, and Gson reads and writes
 * them through the adapter from typeAdapter.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public abstract class Balance {

    /**
     * Candidate values for type(); nothing here limits type() to them.
     */
    public static final String TYPE_LOW = "low";
    public static final String TYPE_NORMAL = "normal";

    @SerializedName("total_amount")
    public abstract long totalAmount();

    @SerializedName("transferable_amount")
    public abstract long transferableAmount();

    @SerializedName("type")
    public abstract String type();

    @SerializedName("wallets")
    public abstract ArrayList<Charge> wallets();

    public static Builder builder() {
        return new BalancesValue.Builder();
    }

    public static TypeAdapter<Balance> typeAdapter(Gson gson) {
        return new BalanceTypeAdapterHolder.BalanceTypeAdapter(gson);
    }

    public static abstract class Builder {
        public abstract Builder totalAmount(long totalAmount);

        public abstract Builder transferableAmount(long transferableAmount);

        public abstract Builder type(String type);

        public abstract Builder wallets(ArrayList<Charge> wallets);

        public abstract Balance build();
    }
}
