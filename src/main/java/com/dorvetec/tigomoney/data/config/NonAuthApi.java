/*
 * Builds one shared, lazily created stream of Retrofit ApiService instances on top of ApiClient's
 * non-authenticated OkHttp client stream. The other methods flatMap onto that stream. getConfig
 * fetches the app configuration and turns an unsuccessful HTTP response into an error. trackEvent
 * and trackScreen send analytics calls tagged with the stored device id. Those calls use only the
 * first emission and drop both the result and any error.
 */
package com.dorvetec.tigomoney.data.config;

import com.dorvetec.tigomoney.session.ApiClient;
import com.dorvetec.tigomoney.config.model.AppConfig;
import com.dorvetec.tigomoney.core.network.manager.service.ApiService;
import com.dorvetec.tigomoney.util.SharedPrefs;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import mfs.config.ApiConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NonAuthApi {

    /**
     * Assigned once, inside the class lock in getJuvoNonAuthService, and then returned to every
     * caller.
     */
    private static Observable<ApiService> sJuvoService = null;

    public static Observable<AppConfig> getConfig() {
        return getJuvoNonAuthService()
                .flatMap(ApiService::getConfigOld)
                .map(response -> {
                    final boolean success = response.isSuccessful();
                    timber.log.Timber.d("getConfig response isSuccess:%s", success);
                    // A non-2xx response ends the stream with onError instead of emitting a body.
                    // The error body and raw response are only logged; the thrown message is
                    // always the same fixed text.
                    if (!success) {
                        timber.log.Timber.d("getConfig response errorBody:%s", response.errorBody().toString());
                        timber.log.Timber.d("getConfig response errorBody:%S", response.raw().toString());
                        throw new Exception("Cannot get app configuration!!!");
                    } else {
                        return response.body();
                    }
                })
                .unsubscribeOn(Schedulers.computation());
    }

    /**
     * The first caller creates the stream under the class lock; later callers get the same
     * instance. Each OkHttp client emitted upstream is mapped to a fresh Retrofit ApiService, and
     * serialize keeps those emissions from overlapping.
     */
    public static Observable<ApiService> getJuvoNonAuthService() {
        if (sJuvoService == null) {
            synchronized (NonAuthApi.class) {
                if (sJuvoService == null) {
                    sJuvoService = ApiClient.getNonAuthClientStream().map(okHttpClient -> {
                        return new Retrofit.Builder()
                                .baseUrl(ApiConfig.baseUrl())
                                .addConverterFactory(GsonConverterFactory.create())
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                .client(okHttpClient)
                                .build()
                                .create(ApiService.class);
                    }).serialize();
                }
            }
        }
        return sJuvoService;
    }

    /**
     * Shorthand that sends the event with nonInteraction set to true, which goes over the wire as
     * "1".
     */
    public static void trackEvent(String category, String action, String label) {
        trackEvent(category, action, label, true);
    }


    /**
     * Fire-and-forget: only the first emission is used and the result is not returned to the
     * caller; nonInteraction is sent as "1" or "0".
     */
    public static void trackEvent(String category, String action, String label, boolean nonInteraction) {
        getJuvoNonAuthService().flatMap(apiService -> {
            return apiService.trackEvent(SharedPrefs.getInstance().getDeviceId(), String.valueOf(5410501), category, action, label, nonInteraction ? "1" : "0");
        })
                .firstElement()
                .ignoreElement()
                .onErrorComplete()
                .subscribe();
    }

    /**
     * Records a page view the same way trackEvent records an event, with the same fixed second
     * argument. Only the first service emission is used, and errors complete silently.
     */
    public static void trackScreen(String pageName) {
        getJuvoNonAuthService().flatMap(apiService -> {
            return apiService.trackPage(SharedPrefs.getInstance().getDeviceId(), String.valueOf(5410501), pageName);
        }).firstElement().ignoreElement().onErrorComplete().subscribe();
    }


    /**
     * A plain holder with public fields and no behaviour.
     */
    public static class ApiStatus {
        public String state ;
        public String code ;
    }
}
