/*
 * Error model that pairs an ErrorResponse2 with an optional ErrorResponse, exposed as error() and
 * developer(). Each factory method builds an AutoErrorResponse, and Gson reads and writes
 * instances through that class's nested adapter.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class ErrorResponse3 {
    public static TypeAdapter<ErrorResponse3> typeAdapter(Gson gson) {
        return new AutoErrorResponse.ErrorResponseTypeAdapter(gson);
    }

    public static ErrorResponse3 create(String message) {
        return new AutoErrorResponse(ErrorResponse2.create(message),
                null);
    }

    public static ErrorResponse3 create(String message, ErrorResponse dev) {
        return new AutoErrorResponse(ErrorResponse2.create(message), dev);
    }

    public static ErrorResponse3 create(ErrorResponse2 error, ErrorResponse dev) {
        return new AutoErrorResponse(error, dev);
    }

    public final String getErrorMessage() {
        final ErrorResponse2 er = error();
        // Yields null instead of throwing when no ErrorResponse2 is attached.
        if (er == null) return null; else return er.message();
    }

    public abstract ErrorResponse2 error();
    public abstract ErrorResponse developer();
}
