/*
 * Models a plan token and its plan type; the token accessor names token_v2 with token as an
 * alternate key, and conversion runs through the PlanTokenValue adapter.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class PlanToken {
    public static TypeAdapter<PlanToken> typeAdapter(Gson gson) {
        return new PlanTokenValue.PlanTokenTypeAdapter(gson);
    }

    @SerializedName(value = "token_v2", alternate = {"token"})
    public abstract String token();

    @SerializedName("plan_type")
    public abstract String planType();
}
