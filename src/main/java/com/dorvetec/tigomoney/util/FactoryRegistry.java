/*
 * Holds a single process-wide Tracker. setFactory installs it and getFactory hands it out,
 * throwing IllegalStateException until it has been set.
 */
package com.dorvetec.tigomoney.util;

import com.dorvetec.tigomoney.analytics.Tracker;

/**
 * Global access to the factories object that depends on
 * the active implementation
 */
public class FactoryRegistry {

    private static Tracker factory;

    private static boolean initialized;

    public static Tracker getFactory() {
        Tracker instance = factory;
        if (instance == null) {
            throw new IllegalStateException("Factory has not been yet initialized");
        }
        return instance;
    }

    /**
     * A second call throws RuntimeException, so the registry must be set exactly once, before any
     * getFactory call.
     */
    public static void setFactory(Tracker factory) {
        FactoryRegistry.factory = factory;
        if (initialized) {
            throw new RuntimeException("Factory can be initialized only once");
        }
        initialized = true;
    }
}
