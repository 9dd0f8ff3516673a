package com.dorvetec.tigomoney;

/**
 * Names the class that supplies this build's navigation graph; Region instantiates it by
 * reflection.
 */
public final class ServiceClassHolder {

    public static final Class<?> serviceClass;

    static {
        try {
            serviceClass = Class.forName("com.dorvetec.tigomoney.navigation.MainNavigationProvider");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Navigation provider missing", e);
        }
    }

    private ServiceClassHolder() {
    }
}
