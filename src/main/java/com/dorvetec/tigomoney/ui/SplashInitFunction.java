/*
 * Two-argument function object with one shared instance: it casts the first argument to
 * ConfigData, passes it and the second argument to SplashActivity.access$1200, and returns the
 * same ConfigData.
 */
package com.dorvetec.tigomoney.ui;

import com.dorvetec.tigomoney.data.config.model.ConfigData;

import g.a.f0.c_2;

public final class SplashInitFunction implements c_2 {
    public static final SplashInitFunction INSTANCE = new SplashInitFunction();

    private SplashInitFunction() {
    }

    @Override
    public final Object a(Object obj, Object obj2) throws Exception {
        ConfigData configData = (ConfigData) obj;

        SplashActivity.access$1200(configData, obj2);

        return configData;
    }
}
