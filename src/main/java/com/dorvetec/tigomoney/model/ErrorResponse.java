/*
 * Error model with an error string and a list of trace strings; Gson converts it through
 * DeveloperErrorValue.DeveloperErrorTypeAdapter.
 */
package com.dorvetec.tigomoney.model;

import java.util.List;

public abstract class ErrorResponse {

    public abstract String error();

    public abstract List<String> trace();

    public ErrorResponse() {
    }

    public static com.google.gson.TypeAdapter<ErrorResponse> typeAdapter(com.google.gson.Gson gson) {
        return new DeveloperErrorValue.DeveloperErrorTypeAdapter(gson);
    }

}
