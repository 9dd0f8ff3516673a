package com.dorvetec.tigomoney;

import com.dorvetec.tigomoney.navigation.MainNavigationProvider;

/**
 * Names the navigation graph provider that util.Region instantiates for the app's main flow.
 */
public final class ServiceClassHolder {
    public static final Class<?> serviceClass = MainNavigationProvider.class;
}
