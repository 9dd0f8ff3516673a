/*
 * Retrofit declarations for configuration, registration, SMS verification and analytics tracking
 * calls, resolved against the base URL of whichever Retrofit instance creates the proxy.
 */
package com.dorvetec.tigomoney.core.network.manager.service;

import com.dorvetec.tigomoney.config.model.AppConfig;
import com.dorvetec.tigomoney.data.config.NonAuthApi;
import com.dorvetec.tigomoney.data.dao.remote.Code;
import com.dorvetec.tigomoney.data.dao.remote.StatusResult;
import com.dorvetec.tigomoney.data.dao.remote.TigoIdStatusResult;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Calls returning Single emit one result; the Observable variants wrap the raw Response so the
 * status code stays visible.
 */
public interface ApiService {
    @GET("config")
    Single<AppConfig> getConfig();

    @GET("config")
    Observable<Response<AppConfig>> getConfigOld();

    @GET @Deprecated
    Observable<Response<NonAuthApi.ApiStatus>> getEnrichedInfoOld(@Url String url, @Query("client_id") String clientId, @Query("redirect_uri") String redirectUrl);

    @GET
    Single<NonAuthApi.ApiStatus> getEnrichedInfo(@Url String url, @Query("client_id") String clientId, @Query("redirect_uri") String redirectUrl);

    /**
     * Form-encoded POST: method and code travel in the body, while the phone number goes in the
     * Msisdn header.
     */
    @FormUrlEncoded
    @POST("mfs/auth/registrations")
    Single<StatusResult> getStatus(@Header("Msisdn") String msisdn, @Field("method") String method, @Field("code") String code);

    /**
     * Same endpoint as getStatus but without the Msisdn header; it sends a pkce_code field and
     * parses the reply as TigoIdStatusResult.
     */
    @FormUrlEncoded
    @POST("mfs/auth/registrations")
    Single<TigoIdStatusResult> getStatusUsingTigoIdCode(@Field("method") String method, @Field("code") String pin, @Field("pkce_code") String pkceCode);

    @POST("auth/verifications")
    Single<Code> sendSmsVerify(@Header("Msisdn") String msisdn);

    /**
     * The fixed reason=transaction query is what separates this call from sendSmsVerify on the
     * same path.
     */
    @POST("auth/verifications?reason=transaction")
    Single<Code> sendTfaSms(@Header("Msisdn") String msisdn);
    
    /**
     * Adds a constant Category: logging header on top of the form fields.
     */
    @FormUrlEncoded
    @POST("track/screens")
    @Headers({"Category: logging"})
    Observable<Response<Object>> trackPage(@Field("device_id") String deviceId, @Field("app_version") String appVersion, @Field("screen_name") String screenName);

    /**
     * All six values, including the non-interaction flag, are sent as form strings; unlike
     * trackPage, no Category header is added.
     */
    @FormUrlEncoded
    @POST("track/events")
    Observable<Response<Object>> trackEvent(@Field("device_id") String deviceId, @Field("app_version") String appVersion, @Field("event_category") String eventCategory,
                                   @Field("event_action") String eventAction, @Field("event_label") String eventLabel, @Field("non_interaction") String nonInteraction);
}
