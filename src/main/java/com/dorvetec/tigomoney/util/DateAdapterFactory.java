package com.dorvetec.tigomoney.util;

public abstract class DateAdapterFactory implements f.b.c.w {

    /**
     * Each call returns a new adapter factory instance.
     */
    public static f.b.c.w create() {

        return  new GsonAdapterFactory();
    }

}
