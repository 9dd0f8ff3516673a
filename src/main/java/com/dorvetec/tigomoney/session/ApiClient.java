/*
 * Builds the OkHttp clients used for API calls and the interceptors that shape their requests.
 * Each client stream is a lazily created RxJava Observable that builds a fresh OkHttpClient
 * whenever sendNetworkSwitchEvent pushes a network type the stream has not seen before. The
 * authenticated client adds device, session and credential headers read from SessionData, while
 * the other adds only device headers. Both clients replace the body with PayloadEncryptor output
 * when SharedPrefs enables payload encryption. LoggingInterceptor is added after the header
 * interceptor, so it logs the request as rewritten, and it buffers each response body so that body
 * can be logged and still returned.
 */
package com.dorvetec.tigomoney.session;

import android.os.Build;

import com.dorvetec.tigomoney.util.AppConfig;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.PayloadEncryptor;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.dorvetec.tigomoney.util.StringTransform;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import mfs.config.ApiConfig;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class ApiClient {

    /**
     * Header names, form field names, HTTP method names and API paths used by the interceptors
     * here and by callers; the method names must match Request.method() exactly because
     * insertEncryptedBodyIntoRequest switches on them.
     */
    public static final String ACCEPT = "Accept";
    public static final String AMOUNT = "amount";
    public static final String ANDROID = "android";
    public static final String APPLICATION_JSON = "application/json";
    public static final String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    public static final String APP_VERSION = "AppVersion";
    public static final String APP_VERSION_NAME = "AppVersionName";
    public static final String AUTHORIZATION = "Authorization";
    public static final String CLIENT_OS = "ClientOS";
    public static final String CLIENT_OS_VERSION = "ClientOSVersion";
    public static final String CVA = "cva";
    public static final String DELETE = "DELETE";
    public static final String EXPIRATION_DATE = "expiration_date";
    public static final String GET = "GET";
    public static final String ID_NUMBER = "id_number";
    public static final String MFS_QR_PERSONAL_CODES = "mfs/qr/personal_codes";
    public static final String MFS_QR_CODES = "mfs/qr/codes";
    public static final String MFS_QR_DEEPLINK_PERSONAL_CODES = "mfs/qr/deeplink/personal_codes";
    public static final String MFS_QR_DEEPLINK_CODES = "mfs/qr/deeplink/codes";

    public static final String MSISDN = "Msisdn";
    public static final String NAME = "name";
    public static final String PACKAGE = "Package";
    public static final String PATCH = "PATCH";
    public static final String PIN = "Pin";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String REASON = "reason";

    public static final String USER_AGENT = "User-Agent";
    /**
     * Applied alike to connect, read and write in both clients.
     */
    private static final long CONNECTION_TIMEOUT_SECONDS = 30;
    /**
     * Starts as DEFAULT so a client stream emits a client as soon as it is subscribed, before any
     * network event arrives; a late subscriber receives the latest type.
     */
    private static BehaviorSubject<NetworkType> networkEventsBehaviorSubject = BehaviorSubject.createDefault(NetworkType.DEFAULT);
    /**
     * Created on first request and then returned to every caller, but each subscription runs its
     * own pipeline and builds its own OkHttpClient for each type it sees.
     */
    private static Observable<OkHttpClient> sAuthClient = null;
    private static Observable<OkHttpClient> sNonAuthClient = null;

    /**
     * Copies the request and writes its body into an Okio buffer to read it as UTF-8 text, for
     * logging only; an IOException yields a placeholder, and a request without a body yields
     * "null" through the caught NullPointerException.
     */
    private static String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        } catch (final NullPointerException e) {
            return "null";
        }
    }

    /**
     * Turns a bare body into UTF-8 text; a null body gives an empty string and an IOException
     * gives a placeholder, so the method never returns null.
     */
    public static String bodyToString(final RequestBody requestBody) {
        try {
            final Buffer buffer = new Buffer();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Synchronized so that concurrent first calls create one Observable. switchMap drops the
     * previous inner stream when a new network type arrives, so subscribers move to the newest
     * client. serialize guards the emissions; subscription work runs on the io scheduler and
     * disposal on computation.
     */
    public static synchronized Observable<OkHttpClient> getAuthClientStream() {
        if (sAuthClient == null) {
            sAuthClient = getNetworkSwitchEvents()
                    .switchMap(connectionType ->
                            Observable.just(new OkHttpClient.Builder()
                                    .addInterceptor(new HeaderInterceptor())
                                    .addInterceptor(new LoggingInterceptor())
                                    .connectTimeout(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    .readTimeout(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    .writeTimeout(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    .build()))
                    .serialize()
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.computation());
        }
        return sAuthClient;
    }

    private static Observable<NetworkType> getNetworkSwitchEvents() {
        // distinct, unlike distinctUntilChanged, drops every type already seen in the
        // subscription. With two enum values a stream yields at most two clients: one for DEFAULT
        // at start and one for the first CELL event. A later switch back to DEFAULT builds nothing
        // new.
        return networkEventsBehaviorSubject.distinct();
    }

    /**
     * Works like getAuthClientStream but uses NonAuthHeaderInterceptor, so requests carry no
     * session credentials; it keeps its own cached Observable, separate from the authenticated
     * one.
     */
    public static synchronized Observable<OkHttpClient> getNonAuthClientStream() {
        if (sNonAuthClient == null) {
            sNonAuthClient = getNetworkSwitchEvents()
                    .switchMap(connectionType ->
                            Observable.just(new OkHttpClient.Builder()
                                    .addInterceptor(new NonAuthHeaderInterceptor())
                                    .addInterceptor(new LoggingInterceptor())
                                    .connectTimeout(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    .readTimeout(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    .writeTimeout(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    .build()))
                    .serialize()
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.computation());
        }
        return sNonAuthClient;
    }

    /**
     * Encrypts the body's text with a PayloadEncryptor over the SharedPrefs instance and sets the
     * result as a form-encoded body through post(), which also makes the request a POST. If
     * currentBody is null or the transform returns null, the builder is left unchanged. The
     * builder is changed in place and returned.
     */
    public static Request.Builder insertEncryptedBodyIntoGetRequest(Request.Builder original, RequestBody currentBody) {
        final StringTransform transformer = new PayloadEncryptor(SharedPrefs.getInstance());
        String requestPayload = null;
        if (currentBody != null) {
            requestPayload = transformer.transform(bodyToString(currentBody));
        }

        if (requestPayload != null) {
            original.post(RequestBody.create(MediaType.parse(
                    ApiClient.APPLICATION_X_WWW_FORM_URLENCODED), requestPayload));
        }
        return original;
    }

    /**
     * Encrypts the current request's body the same way but keeps its method. A missing body
     * reaches the transform as an empty string, so a GET still goes through one transform and then
     * matches no case below, leaving the builder's body as it was.
     */
    public static Request.Builder insertEncryptedBodyIntoRequest(Request.Builder original, Request current) {
        final StringTransform transformer = new PayloadEncryptor(SharedPrefs.getInstance());
        String requestPayload = transformer.transform(bodyToString(current.body()));

        if (requestPayload != null) {
            RequestBody encryptedBody = RequestBody.create(MediaType.parse(
                    ApiClient.APPLICATION_X_WWW_FORM_URLENCODED), requestPayload);
            // GET and HEAD match no case, which matters because OkHttp rejects a request body on
            // those methods.
            switch (current.method()) {
                case DELETE:
                    original.delete(encryptedBody);
                    break;
                case PATCH:
                    original.patch(encryptedBody);
                    break;
                case POST:
                    original.post(encryptedBody);
                    break;
                case PUT:
                    original.put(encryptedBody);
                    break;
            }
        }
        return original;
    }

    /**
     * A null type fails at type.name() before it reaches the subject; any other value goes to both
     * client streams, which act on it only if it is new to them.
     */
    public static void sendNetworkSwitchEvent(NetworkType type) {
        timber.log.Timber.d("Network state changed to %s", type.name());
        networkEventsBehaviorSubject.onNext(type);
    }

    public enum NetworkType {
        CELL, DEFAULT
    }

    /**
     * Logs each request and response with timing through Timber. Requests whose Category header is
     * "logging" get a short info-level form; all others get debug-level method, body and headers.
     * Both log blocks hold the ApiClient.class monitor, the same one the static synchronized
     * getters use, so lines from concurrent calls stay grouped, while the network call runs
     * outside the lock.
     */
    static final class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            final Request original = chain.request();
            String category = original.headers().get("Category");
            boolean isLoggingRequest = !CharSequences.isEmpty(category) && category.equals("logging");
            Request request;
            synchronized (ApiClient.class) {
                if (isLoggingRequest) {
                    timber.log.Timber.i("LOGGING REQUEST %s on %s :: %s",
                            original.url(), chain.connection(), ApiClient.bodyToString(original));
                } else {
                    //   Use a best effort to flatten headers for logging; credential headers are masked
                    String headers = original.headers().toString()
                            .replaceAll("(?im)^(" + AUTHORIZATION + "|" + PIN + "|" + CVA + "):.*$", "$1: <redacted>")
                            .replaceAll("\n", "\n         > ");
                    // The regex is case-insensitive and multiline, so a header line
                    // "authorization: xyz" becomes "authorization: <redacted>", and each newline
                    // gains an indent that lines the headers up under the body line.
                    timber.log.Timber.d("REQUEST %s %s on %s",
                            original.method(), original.url(), chain.connection());
                    timber.log.Timber.d("    body > %s", ApiClient.bodyToString(original));
                    timber.log.Timber.d(" headers > %s--------------", headers);
                }
                request = original;
            }

            // The measured time covers the rest of the chain plus the full body read and rebuild
            // below, because endTime is taken only after them.
            long startTime = System.nanoTime();
            Response originalResponse = chain.proceed(request);
            ResponseBody responseBody = originalResponse.body();
            // string() reads the whole body into memory and closes it, so the response must be
            // rebuilt with a new body before it goes back up the chain; the old body is kept only
            // to reuse its content type.
            String body = originalResponse.body().string();

            // This changes what callers receive, not only what is logged: an empty body (length 0)
            // or a one-character body becomes "{}", an empty JSON object.
            if (body.length() < 2) {
                body = "{}";
            }

            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            originalResponse = originalResponse.newBuilder()
                    .body(ResponseBody.create(responseBody.contentType(), body.getBytes()))
                    .build();

            synchronized (ApiClient.class) {
                long endTime = System.nanoTime();
                if (isLoggingRequest) {
                    timber.log.Timber.i("LOGGING RESPONSE %d for %s in %.1fms",
                            originalResponse.code(),
                            originalResponse.request().url(),
                            (endTime - startTime) / 1e6d);
                } else {
                    timber.log.Timber.d("RESPONSE %d for %s %s in %.1fms",
                            originalResponse.code(),
                            originalResponse.request().url(),
                            originalResponse.request().method(),
                            (endTime - startTime) / 1e6d);
                    timber.log.Timber.d("    body < %s", body);
                    timber.log.Timber.d("         < --------------");
                }
            }
            return originalResponse;
        }
    }

    /**
     * Replaces each request's body with a form holding the session's name and ID number plus the
     * amount, expiration and reason given at construction. It also adds the same headers as
     * HeaderInterceptor, plus a no-cache directive. Null values are left out of the form, so new
     * ParamsInterceptor(null, null, null) still sends the name and ID number when the session has
     * them. Both branches make the request a POST, unless encryption is on and the transform
     * returns null, in which case the original method and body pass through.
     */
    public static final class ParamsInterceptor implements Interceptor {
        private final String amount;
        private final String expiration;
        private final String reason;

        public ParamsInterceptor(String amount, String expiration, String reason) {
            this.amount = amount;
            this.expiration = expiration;
            this.reason = reason;
        }

        @Override
        public Response intercept(final Interceptor.Chain chain) throws IOException {
            // A stored encrypted PIN goes in the cva header; without one, the plain PIN goes in
            // the Pin header, and only one of the two is set here.
            final String storedEncryptedPin = SessionData.getEncryptedPin();
            final String pinHeader = storedEncryptedPin == null ? ApiClient.PIN : ApiClient.CVA;
            final String encryptedPin = storedEncryptedPin == null ? SessionData.getPin() : storedEncryptedPin;

            FormBody.Builder formBuilder = new FormBody.Builder();

            // The name arrives trimmed from SessionData; FormBody percent-encodes each name and
            // value.
            if (SessionData.getFullName() != null) {
                formBuilder.add(ApiClient.NAME, SessionData.getFullName());
            }
            if (SessionData.getIdNumber() != null) {
                formBuilder.add(ApiClient.ID_NUMBER, SessionData.getIdNumber());
            }
            if (this.amount != null) {
                formBuilder.add(ApiClient.AMOUNT, this.amount);
            }
            if (this.expiration != null) {
                formBuilder.add(ApiClient.EXPIRATION_DATE, this.expiration);
            }
            if (this.reason != null) {
                formBuilder.add(ApiClient.REASON, this.reason);
            }

            // header() replaces any existing value, while User-Agent is removed and then added, so
            // the request ends with exactly one User-Agent, taken from AppConfig.
            Request.Builder builder = chain.request().newBuilder()
                    .header(ApiClient.CLIENT_OS, ApiClient.ANDROID)
                    .header(ApiClient.CLIENT_OS_VERSION, String.valueOf(Build.VERSION.SDK_INT))
                    .header(ApiClient.PACKAGE, ApiConfig.packageName())
                    .header(ApiClient.MSISDN, SessionData.getMsisdn())
                    .header(pinHeader, encryptedPin)
                    .header(ApiClient.AUTHORIZATION, SessionData.getAuthToken())
                    .removeHeader(ApiClient.USER_AGENT)
                    .addHeader(ApiClient.USER_AGENT, AppConfig.USER_AGENT)
                    .header(ApiClient.APP_VERSION, String.valueOf(5410501))
                    .header(ApiClient.APP_VERSION_NAME, "5.4.1")
                    .header(ApiClient.ACCEPT, ApiClient.APPLICATION_JSON)
                    .cacheControl(new CacheControl.Builder().noCache().build());
            // With encryption on, the form's text is encrypted and posted; otherwise the form is
            // flattened to its encoded text and posted with an explicit form content type.
            if (SharedPrefs.getInstance().getPayloadEncryptionEnabled()) {
                ApiClient.insertEncryptedBodyIntoGetRequest(builder, formBuilder.build());
            } else {
                builder.post(RequestBody.create(MediaType.parse(ApiClient.APPLICATION_X_WWW_FORM_URLENCODED),
                        ApiClient.bodyToString(formBuilder.build())));
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * Adds device, app, session and credential headers to each request of the authenticated
     * client. It reads SessionData on every call, so login, logout and PIN changes apply to the
     * next request without rebuilding the client. Unlike ParamsInterceptor it keeps the request's
     * own method and body, and encrypts that body only when SharedPrefs enables it.
     */
    private static final class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(
                final Interceptor.Chain chain) throws IOException {
            // OkHttp's header() rejects null values, so a session without an MSISDN, an auth token
            // or any PIN makes the request throw before it is sent.
            final String storedEncryptedPin = SessionData.getEncryptedPin();
            final String pinHeader = storedEncryptedPin == null ? ApiClient.PIN : ApiClient.CVA;
            final String encryptedPin = storedEncryptedPin == null ? SessionData.getPin() : storedEncryptedPin;

            final Request original = chain.request();

            Request.Builder builder = original.newBuilder()
                    .header(ApiClient.CLIENT_OS, ApiClient.ANDROID)
                    .header(ApiClient.CLIENT_OS_VERSION, String.valueOf(Build.VERSION.SDK_INT))
                    .header(ApiClient.PACKAGE, ApiConfig.packageName())
                    .header(ApiClient.MSISDN, SessionData.getMsisdn())
                    .header(pinHeader, encryptedPin)
                    .header(ApiClient.AUTHORIZATION, SessionData.getAuthToken())
                    .removeHeader(ApiClient.USER_AGENT)
                    .addHeader(ApiClient.USER_AGENT, AppConfig.USER_AGENT)
                    .header(ApiClient.APP_VERSION, String.valueOf(5410501))
                    .header(ApiClient.APP_VERSION_NAME, "5.4.1")
                    .header(ApiClient.ACCEPT, ApiClient.APPLICATION_JSON);
            // The original request is passed so that its method and body decide the result; any
            // encrypted body overwrites the body the builder copied from it.
            if (SharedPrefs.getInstance().getPayloadEncryptionEnabled()) {
                ApiClient.insertEncryptedBodyIntoRequest(builder, original);
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * Works like HeaderInterceptor but without the MSISDN, PIN and Authorization headers, so it
     * needs nothing from SessionData.
     */
    private static final class NonAuthHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(final Interceptor.Chain chain) throws IOException {

            Request original = chain.request();

            Request.Builder builder = chain.request().newBuilder()
                    .header(ApiClient.CLIENT_OS, ApiClient.ANDROID)
                    .header(ApiClient.CLIENT_OS_VERSION, String.valueOf(Build.VERSION.SDK_INT))
                    .header(ApiClient.PACKAGE, ApiConfig.packageName())
                    .removeHeader(ApiClient.USER_AGENT)
                    .addHeader(ApiClient.USER_AGENT, AppConfig.USER_AGENT)
                    .header(ApiClient.APP_VERSION, String.valueOf(5410501))
                    .header(ApiClient.APP_VERSION_NAME, "5.4.1")
                    .header(ApiClient.ACCEPT, ApiClient.APPLICATION_JSON);
            if (SharedPrefs.getInstance().getPayloadEncryptionEnabled()) {
                ApiClient.insertEncryptedBodyIntoRequest(builder, original);
            }
            return chain.proceed(builder.build());
        }
    }
}
