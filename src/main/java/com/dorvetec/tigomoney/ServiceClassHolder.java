package com.dorvetec.tigomoney;

import com.dorvetec.tigomoney.navigation.MainNavigationProvider;

/**
 * Names the class that supplies this build's navigation graph; Region instantiates it by
 * reflection.
 */
public final class ServiceClassHolder {

    /**
     * Pointing this at another class changes the navigation graph Region builds.
     */
    public static final Class<?> serviceClass = MainNavigationProvider.class;

    private ServiceClassHolder() {
    }
}
