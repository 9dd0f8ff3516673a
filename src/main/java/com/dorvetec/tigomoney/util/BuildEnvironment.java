package com.dorvetec.tigomoney.util;

/**
 * The environment this build is made for.
 */
public final class BuildEnvironment {

    /**
     * This is a compile-time constant, so changing it takes a rebuild.
     */
    public static final boolean isProduction = true;

    public static final boolean isStaging = false;

    private BuildEnvironment() {
    }
}
