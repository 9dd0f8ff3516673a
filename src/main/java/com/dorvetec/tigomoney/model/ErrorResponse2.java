/*
 * Abstract value holding one error message; its factory and Gson type adapter both hand the work
 * to MessageBodyValue and its nested MessageBodyTypeAdapter.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class ErrorResponse2 {
    
    public abstract String message();

    public static ErrorResponse2 create(String message) {
        return new MessageBodyValue(message);
    }

    public static TypeAdapter<ErrorResponse2> typeAdapter(Gson gson) {
        return new MessageBodyValue.MessageBodyTypeAdapter(gson);
    }
}
