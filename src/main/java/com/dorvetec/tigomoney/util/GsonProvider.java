package com.dorvetec.tigomoney.util;

/**
 * Provider class to work with JSON object that allows good control
 * over the object serialization and deserialization.
 */
public class GsonProvider {
    private static com.google.gson.Gson gson;
    /**
     * Double-checked lazy init. gson is not volatile, so cross-thread visibility of the built
     * instance is not guaranteed by the memory model.
     */
    public static com.google.gson.Gson get() {
        if (gson == null) {
            synchronized (GsonProvider.class) {
                // The date pattern has no zone or milliseconds.
                if (gson == null) {
                    gson = new com.google.gson.GsonBuilder()
                            .serializeNulls()
                            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                            .registerTypeAdapterFactory(DateAdapterFactory.create())
                            .create();
                }
            }
        }
        return gson;
    }
}
