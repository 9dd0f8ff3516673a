/*
 * Builds Retrofit API proxies on top of the OkHttpClient streams from ApiClient and caches one
 * stream per kind: authorised, unauthorised and the Moshi-capable ApiService. Each getter builds
 * its stream lazily under the instance lock, then gives callers a Single of the first cached
 * proxy. When a stream errors, its field is cleared so the next getter call rebuilds it from a
 * fresh client stream.
 */
package com.dorvetec.tigomoney.core.network.manager;

import com.dorvetec.tigomoney.session.ApiClient;
import com.dorvetec.tigomoney.network.api.TigoMoneyApi;
import com.dorvetec.tigomoney.core.network.manager.service.ApiService;
import com.dorvetec.tigomoney.util.GsonProvider;

import com.squareup.moshi.Moshi;

import io.reactivex.Observable;
import io.reactivex.Single;

import mfs.config.ApiConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class ServiceManager implements ServiceProvider {
    /**
     * Used only by the ApiService converter; the TigoMoneyApi proxies parse with Gson instead.
     */
    private final Moshi moshi;

    /**
     * Lazily created replayed streams, guarded by this object's monitor; null means the next
     * getter call must build one.
     */
    private Observable<TigoMoneyApi> authorisedService;
    private Observable<TigoMoneyApi> unauthorisedService;
    private Observable<ApiService> juvoService;

    public ServiceManager(Moshi moshi) {
        this.moshi = moshi;
    }

    // Helpers

    final Observable<TigoMoneyApi> prepare(final Observable<OkHttpClient> p) {
        // Each client emitted upstream becomes a new TigoMoneyApi proxy using ApiConfig's base
        // URL, Gson from GsonProvider and RxJava2 call adapters.
        return p.map(okHttpClient -> new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl())
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.get()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(TigoMoneyApi.class)).serialize();
    }

    /**
     * Clearing the field matters because replay(1) would otherwise hand the cached error to every
     * later subscriber; with it null, the next getter builds a fresh stream.
     */
    private synchronized void resetAuthorisedService() {
        authorisedService = null;
    }

    private synchronized void resetNonAuthorisedService() {
        unauthorisedService = null;
    }

    private synchronized void resetJuvoService() {
        juvoService = null;
    }

    @Override
    public synchronized Single<TigoMoneyApi> getAuthorisedService() {
        if (authorisedService == null) {
            // replay(1) keeps only the latest proxy, and autoConnect subscribes upstream on the
            // first caller, so later callers reuse that proxy without reconnecting; firstOrError
            // errors if the stream completes empty.
            this.authorisedService = ApiClient.getAuthClientStream()
                    .compose(this::prepare)
                    .serialize()
                    .doOnError(throwable -> resetAuthorisedService())
                    .replay(1)
                    .autoConnect();
        }

        return this.authorisedService.firstOrError();
    }

    @Override
    public synchronized Single<ApiService> getJuvoService() {
        if (juvoService == null) {
            // Retrofit tries converters in the order they are added, so Moshi gets the first
            // chance at each type and the default Gson converter handles the rest.
            this.juvoService = ApiClient.getNonAuthClientStream()
                    .map(okHttpClient -> new Retrofit.Builder()
                            .baseUrl(ApiConfig.baseUrl())
                            .addConverterFactory(MoshiConverterFactory.create(moshi))
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(okHttpClient)
                            .build()
                            .create(ApiService.class))
                    .serialize()
                    .doOnError(throwable -> resetJuvoService())
                    .replay(1)
                    .autoConnect();
        }
        return juvoService.firstOrError();
    }

    @Override
    public synchronized Single<TigoMoneyApi> getUnauthorisedService() {
        if (unauthorisedService == null) {
            // Same pipeline as the authorised service, but over the non-authenticated client
            // stream.
            this.unauthorisedService = ApiClient.getNonAuthClientStream()
                    .compose(this::prepare)
                    .serialize()
                    .doOnError(throwable -> resetNonAuthorisedService())
                    .replay(1)
                    .autoConnect();
        }
        return unauthorisedService.firstOrError();
    }
}
