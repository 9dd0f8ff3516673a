/*
 * A static facade over TigoMoneyApi built on two lazily created Retrofit service streams: one on
 * ApiClient's authenticated client stream and one on its non-authenticated stream. Each call
 * flatMaps onto one of these streams, calls a single endpoint and passes the result through
 * ResponseProcessor. Most calls then apply handleNulls, which wraps failures in ApiException
 * codes. Fee, donation and store lists are served through SimpleCache instances held in static
 * fields. Login and registration all go through getToken, with different AuthMethod values and
 * argument sets. Money movements send a newly generated transaction id and the stored device id.
 */
package com.dorvetec.tigomoney.model;

import java.util.List;
import java.util.UUID;

import com.dorvetec.tigomoney.session.ApiClient;
import com.dorvetec.tigomoney.data.dao.remote.KycData;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.network.api.TigoMoneyApi;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.GsonProvider;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.dorvetec.tigomoney.network2.ResponseProcessor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import mfs.config.ApiConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MfsService {

    /**
     * Built in the static initializer, so loading the class already calls getFees() and, through
     * it, getMfsAuthService.
     */
    private static SimpleCache<List<FeeRule>> sFeesCache = new SimpleCache<>(getFees());

    /**
     * Also built at class load, from the private getDonations() stream.
     */
    private static SimpleCache<List<Measure>> sDonationsCache = new SimpleCache<>(getDonations());

    /**
     * Stays null until the first geDefaultStores call creates it.
     */
    private static SimpleCache<List<Place>> sDefaultStoresCache = null;
    /**
     * Created on the first getStores call and replaced whenever refresh is true.
     */
    private static SimpleCache<List<Place>> sStoresCache = null;

    /**
     * Each of these two streams is assigned once, under the class lock, and then shared by all
     * calls.
     */
    private static Observable<TigoMoneyApi> sMfsAuthServiceStream;
    private static Observable<TigoMoneyApi> sMfsNonAuthServiceStream;

    /**
     * Sent as the store type only when CountryRules.BoliviaCheck.isBolivia() is true; otherwise
     * null is sent.
     */
    private static final String STORE_TYPE_PTM = "ALL";

    //region Public methods
    public static Observable<ApiResponse<Transaction3>> donateMoney(long amount) {
        // generateTransactionId runs inside the lambda, so each subscription, and each emission of
        // the service stream, sends a new transaction id.
        return getMfsAuthService().flatMap(mfsApiService -> {
            return mfsApiService.donateMoney(amount, generateTransactionId(), SharedPrefs.getInstance().getDeviceId());
        }).lift(new ResponseProcessor<>()).compose(MfsService::handleNulls)
                .unsubscribeOn(Schedulers.computation());
    }

    public static Observable<ApiResponse<List<Place>>> geDefaultStores(boolean refresh) {
        // Created once from the coordinate-free store query; refresh is then passed to SimpleCache
        // rather than forcing a rebuild here.
        if (sDefaultStoresCache == null)
        {
            sDefaultStoresCache = new SimpleCache<>(getDefaultStores());
        }
        return sDefaultStoresCache.get(refresh).unsubscribeOn(Schedulers.computation());
    }

    public static Observable<ApiResponse<List<Measure>>> getDonations(boolean refresh) {
        return sDonationsCache.get(refresh).unsubscribeOn(Schedulers.computation());
    }

    /**
     * Not cached: each call queries the fee for this amount, recipient and type. Unlike the cached
     * list, it sets no unsubscribeOn.
     */
    public static Observable<ApiResponse<FeeRule>> getFees(long amount, String recipient, String type) {
        return getMfsAuthService().flatMap(mfsApiService -> {
            return mfsApiService.getTransactionFees(amount, type, recipient);
        }).lift(new ResponseProcessor<>())
                .compose(MfsService::handleNulls);
    }

    public static Observable<ApiResponse<List<FeeRule>>> getFees(boolean refresh){
        return sFeesCache.get(refresh).unsubscribeOn(Schedulers.computation());
    }

    public static Observable<ApiResponse<ResponseMessage>> postLogout(String token) {
        // observeOn comes before handleNulls, so both results and wrapped errors arrive on the
        // Android main thread.
        return getMfsAuthService().flatMap(mfsApiService -> {
            return mfsApiService.postLogout(token);
        }).lift(new ResponseProcessor<>()).observeOn(AndroidSchedulers.mainThread())
                .compose(MfsService::handleNulls)
                .unsubscribeOn(Schedulers.computation());
    }

    public static Observable<ApiResponse<PlanToken>> getFreshToken(String tigoMoneyNumber, String pin) {
        return getMfsAuthService().flatMap(mfsApiService -> {
            return mfsApiService.getFreshToken(tigoMoneyNumber, pin);
        }).lift(new ResponseProcessor<>()).observeOn(AndroidSchedulers.mainThread())
                .compose(MfsService::handleNulls)
                .unsubscribeOn(Schedulers.computation());
    }

    public static Observable<ApiResponse<KycData>> getKyc(String msisdn, String birthDate, String nationalId, String status) {
        return getMfsNonAuthService().flatMap(mfsApiService -> {
            return mfsApiService.getKycOld(msisdn, birthDate, nationalId, status);
        }).lift(new ResponseProcessor<>())
                .compose(MfsService::handleNulls)
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.computation());
    }

    /**
     * The cache is built with the coordinates of the first call, and rebuilt with the given
     * coordinates whenever refresh is set.
     */
    public static Observable<ApiResponse<List<Place>>> getStores(boolean refresh, double latitude, double longitude) {
        // The cached stream captures the coordinates, so a refresh must build a new cache to send
        // the new latitude and longitude.
        if (sStoresCache == null || refresh) {
            sStoresCache = new SimpleCache<>(getStores(latitude, longitude));
        }

        // The refresh flag is also passed to the new cache, so a refreshed call is asked for fresh
        // data rather than only getting a new cache.
        return sStoresCache.get(refresh).unsubscribeOn(Schedulers.computation());
    }

    public static Observable<ApiResponse<PlanToken>> getUserAuthToken(String msisdn, String cva, String tigoOauthToken, String tigoOauthExpiresAt, String status, String code) {
        // Pin login that sends the code and omits the pin, the national id, the birth date and the
        // email.
        return getToken(msisdn, AuthMethod.pin, code, cva, null, null, null, null, tigoOauthToken, tigoOauthExpiresAt, status, null, null);
    }

    public static Observable<ApiResponse<PlanToken>> registerJuvoUser(String msisdn, String cva, String pin, String tigoOauthToken, String tigoOauthExpiresAt, String status) {
        // Same pin method, but it sends the pin and no code.
        return getToken(msisdn, AuthMethod.pin, null, cva, null, pin, null, null, tigoOauthToken, tigoOauthExpiresAt, status, null, null);
    }

    public static Observable<ApiResponse<PlanToken>> registerNewUser(String msisdn, String birthDate, String nationalId, String cva, String pin, String email, String tigoOauthToken, String tigoOauthExpiresAt, String status) {
        // Uses the mfs method with full KYC data and the OAuth values, but no code or names.
        return getToken(msisdn, AuthMethod.mfs, null, cva, nationalId, pin, birthDate, email, tigoOauthToken, tigoOauthExpiresAt, status, null, null);
    }

    public static Observable<ApiResponse<PlanToken>> registerNewUser(String msisdn, String nationalId, String firstName, String lastName, String birthDate, String email) {
        // Uses the mfs method with names and KYC fields only; cva, pin, OAuth values and status
        // are all sent as null.
        return getToken(msisdn, AuthMethod.mfs, null, null, nationalId, null, birthDate, email, null, null, null, firstName, lastName);
    }

    public static Observable<ApiResponse<Transaction3>> requestMoney(long amount, String to, String type, String memo) {
        return getMfsAuthService().flatMap(mfsApiService -> {
            return mfsApiService.requestMoney(amount, generateTransactionId(), to, type, memo, SharedPrefs.getInstance().getDeviceId());
        }).lift(new ResponseProcessor<>())
                .compose(MfsService::handleNulls)
                .unsubscribeOn(Schedulers.computation());
    }


    public static Observable<ApiResponse<Transaction3>> sendMoney(long amount, String destination, String priceModel, String memo, long fee, String verificationCode) {
        return getMfsAuthService().flatMap(mfsApiService -> {
            // The fee and verification code go to the API as given. The transaction id is
            // generated per subscription, as in donateMoney.
            return mfsApiService.sendMoney(amount, generateTransactionId(), destination, priceModel, memo, SharedPrefs.getInstance().getDeviceId(), fee, verificationCode);
        }).lift(new ResponseProcessor<>())
                .compose(MfsService::handleNulls)
                .unsubscribeOn(Schedulers.computation());
    }

    public static Observable<ApiResponse<Object>> updateUserTerms() {
        return getMfsAuthService().flatMap(mfsApiService -> {
            // Always sends true; no call in this class sends another value.
            return mfsApiService.updateUserTerms(true);
        }).lift(new ResponseProcessor<>())
                .compose(MfsService::handleNulls)
                .unsubscribeOn(Schedulers.computation());
    }
//endregion

//region Private methods
    private static String generateTransactionId() {
        // A random version 4 UUID in its 36-character text form, such as 8-4-4-4-12 hex groups
        // joined by hyphens.
        return UUID.randomUUID().toString();
    }

    private static Observable<ApiResponse<List<Place>>> getStores(double latitude, double longitude) {
        return getMfsAuthService().flatMap(mfsApiService -> {
            // Coordinates are sent as decimal text from String.valueOf, so -16.5 becomes "-16.5".
            return mfsApiService.getStores(String.valueOf(latitude), String.valueOf(longitude), CountryRules.BoliviaCheck.isBolivia() ? STORE_TYPE_PTM : null);
        }).lift(new ResponseProcessor<>())
                .compose(MfsService::handleNulls);
    }

    private static Observable<ApiResponse<List<Place>>> getDefaultStores() {
        return getMfsAuthService().flatMap(mfsApiService -> {
            // Null coordinates ask the store endpoint for its default list.
            return mfsApiService.getStores(null, null, CountryRules.BoliviaCheck.isBolivia() ? STORE_TYPE_PTM : null);
        }).lift(new ResponseProcessor<>())
                .compose(MfsService::handleNulls);
    }

    /**
     * Runs on the non-authenticated service, since these calls are what obtain a token in the
     * first place.
     */
    private static Observable<ApiResponse<PlanToken>> getToken(String msisdn, AuthMethod authMethod, String code, String cva, String nationalId, String pin, String birthDate, String email, String tigoOauthToken, String tigoOauthExpiresAt, String status, String firstName, String lastName) {
        return getMfsNonAuthService().flatMap(mfsApiService -> {
            // The API takes the birth date before the national id and the pin, unlike getToken's
            // own parameter order.
            return mfsApiService.getToken(msisdn, authMethod.toString(), code, cva, birthDate, nationalId, pin, email, tigoOauthToken, tigoOauthExpiresAt, status, firstName, lastName);
        }).lift(new ResponseProcessor<>())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(MfsService::handleNulls)
                .unsubscribeOn(Schedulers.computation());
    }

    /**
     * Unlike the other private queries, this one skips handleNulls, so the fee cache sees errors
     * exactly as ResponseProcessor emits them.
     */
    private static Observable<ApiResponse<List<FeeRule>>> getFees() {
        return getMfsAuthService().flatMap(mfsApiService -> {
            return mfsApiService.getTransactionFees();
        }).lift(new ResponseProcessor<>());
    }

    private static Observable<ApiResponse<List<Measure>>> getDonations() {
        return getMfsAuthService().flatMap(mfsApiService -> {
            return mfsApiService.getDonations();
        }).lift(new ResponseProcessor<>())
                .compose(MfsService::handleNulls);
    }
//endregion

    private static Observable<TigoMoneyApi> getMfsAuthService() {
        if (sMfsAuthServiceStream == null) {
            synchronized (MfsService.class) {
                if (sMfsAuthServiceStream == null) {
                    // Each OkHttp client emitted upstream yields a fresh TigoMoneyApi, using the
                    // shared Gson from GsonProvider for conversion.
                    sMfsAuthServiceStream = ApiClient.getAuthClientStream().map(client -> {
                        final GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(GsonProvider.get());
                        return new Retrofit.Builder()
                                .baseUrl(ApiConfig.baseUrl())
                                .addConverterFactory(gsonConverterFactory)
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                .client(client)
                                .build().create(TigoMoneyApi.class);
                    }).serialize();
                }
            }
        }
        return sMfsAuthServiceStream;
    }

    private static Observable<TigoMoneyApi> getMfsNonAuthService() {
        if (sMfsNonAuthServiceStream == null) {
            synchronized (MfsService.class) {
                if (sMfsNonAuthServiceStream == null) {
                    // Here the lambda parameter named tigoMoneyApi is the OkHttp client from the
                    // non-auth stream, passed to .client().
                    sMfsNonAuthServiceStream = ApiClient.getNonAuthClientStream().map(tigoMoneyApi -> new Retrofit.Builder()
                            .baseUrl(ApiConfig.baseUrl())
                            .addConverterFactory(GsonConverterFactory.create(GsonProvider.get()))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(tigoMoneyApi)
                            .build()
                            .create(TigoMoneyApi.class)).serialize();
                }
            }
        }
        return sMfsNonAuthServiceStream;
    }

    // Wraps errors in ApiException: -5 for null values, -2 for any other failure
    private static <T> Observable<T> handleNulls(Observable<T> apiResponse) {
        // A NullPointerException becomes ApiException(-5). Every other throwable, including an
        // ApiException raised upstream, is rewrapped as ApiException(-2) with the original as its
        // cause.
        return apiResponse.onErrorResumeNext(throwable -> {
            return Observable.error(throwable instanceof NullPointerException ?
                    new ApiException(-5, null, throwable) :
                    new ApiException(-2, null, throwable));
        });
    }

    /**
     * getToken sends authMethod.toString(), so the constant names "mfs", "pin" and "token" are the
     * exact strings sent to the API.
     */
    public enum AuthMethod {mfs, pin, token;}
}
