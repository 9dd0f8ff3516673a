/*
 * Exposes create(), which returns a new GsonAdapterFactory for registration on a GsonBuilder, as
 * GsonProvider does.
 */
package com.dorvetec.tigomoney.util;

public abstract class DateAdapterFactory implements com.google.gson.TypeAdapterFactory {

    public static com.google.gson.TypeAdapterFactory create() {

        return  new GsonAdapterFactory();
    }

}
