/*
 * Singleton whose apply casts its argument to a List, passes it to
 * ImtRepositoryImpl.handleImtProviders, and returns that same list.
 */
package com.dorvetec.tigomoney.data.repository;

import g.a.f0.n_2;

import java.util.List;

public final class ImtProvidersMapper implements n_2 {
    public static final ImtProvidersMapper INSTANCE = new ImtProvidersMapper();

    private ImtProvidersMapper() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List providers = (List) obj;
        ImtRepositoryImpl.handleImtProviders(providers);
        return providers;
    }
}
