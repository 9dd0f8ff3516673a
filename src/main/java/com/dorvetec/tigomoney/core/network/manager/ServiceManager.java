package com.dorvetec.tigomoney.core.network.manager;

import com.dorvetec.tigomoney.session.ApiClient;
import com.dorvetec.tigomoney.network.api.TigoMoneyApi;
import com.dorvetec.tigomoney.core.network.manager.service.ApiService;
import com.dorvetec.tigomoney.util.GsonProvider;

import f.h.a.t;

import g.a.p;
import g.a.y;

import l.f0;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class ServiceManager implements ServiceProvider {
    private final t moshi;

    private p<TigoMoneyApi> authorisedService;
    private p<TigoMoneyApi> unauthorisedService;
    private p<ApiService> juvoService;

    public ServiceManager(t moshi) {
        this.moshi = moshi;
    }

    // Helpers

    final p<TigoMoneyApi> prepare(final p<f0> p) {
        // Builds a Gson-based TigoMoneyApi for each emitted OkHttp client.
        return p.map(okHttpClient -> new Retrofit.Builder()
                .baseUrl(f.d.a.a())
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.get()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(TigoMoneyApi.class)).serialize();
    }

    /**
     * Clearing the field makes the next getter call rebuild the stream after an error.
     */
    private synchronized void resetAuthorisedService() {
        authorisedService = null;
    }

    private synchronized void resetNonAuthorisedService() {
        unauthorisedService = null;
    }

    @Override
    public synchronized y<TigoMoneyApi> getAuthorisedService() {
        if (authorisedService == null) {
            // replay(1) keeps the latest built service, so callers share it instead of rebuilding
            // per call.
            this.authorisedService = ApiClient.getAuthClientStream()
                    .compose(this::prepare)
                    .serialize()
                    .doOnError(throwable -> resetAuthorisedService())
                    .replay(1)
                    .d();
        }

        // firstOrError hands out the cached service, or fails if the stream ends without one.
        return this.authorisedService.firstOrError();
    }

    @Override
    public synchronized y<ApiService> getJuvoService() {
        if (juvoService == null) {
            // The Moshi converter is added before Gson, so it is tried first for each type.
            this.juvoService = ApiClient.getNonAuthClientStream()
                    .map(okHttpClient -> new Retrofit.Builder()
                            .baseUrl(f.d.a.a())
                            .addConverterFactory(MoshiConverterFactory.create(moshi))
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(okHttpClient)
                            .build()
                            .create(ApiService.class))
                    .serialize()
                    .doOnError(throwable -> resetNonAuthorisedService())
                    .replay(1)
                    .d();
        }
        return juvoService.firstOrError();
    }

    @Override
    public synchronized y<TigoMoneyApi> getUnauthorisedService() {
        if (unauthorisedService == null) {
            this.unauthorisedService = ApiClient.getNonAuthClientStream()
                    .compose(this::prepare)
                    .serialize()
                    .doOnError(throwable -> resetNonAuthorisedService())
                    .replay(1)
                    .d();
        }
        return unauthorisedService.firstOrError();
    }
}
