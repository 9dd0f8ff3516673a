package com.dorvetec.tigomoney.util;

/**
 * Provider class to work with JSON object that allows good control
 * over the object serialization and deserialization.
 */
public class GsonProvider {
    private static f.b.c.f_2 gson;
    /**
     * Double-checked lazy init. gson is not volatile, so cross-thread visibility of the built
     * instance is not guaranteed by the memory model.
     */
    public static f.b.c.f_2 get() {
        if (gson == null) {
            synchronized (GsonProvider.class) {
                // The date pattern has no zone or milliseconds.
                if (gson == null) {
                    gson = new f.b.c.g_2()
                            .d()
                            .e("yyyy-MM-dd'T'HH:mm:ss")
                            .c(DateAdapterFactory.create())
                            .b();
                }
            }
        }
        return gson;
    }
}
