package com.dorvetec.tigomoney.session;

import android.os.Build;

import com.dorvetec.tigomoney.util.AppConfig;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.PayloadEncryptor;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.dorvetec.tigomoney.util.StringTransform;

import g.a.p;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import l.c0;
import l.d0;
import l.f0;
import l.i0;
import l.j0;
import l.j_2;
import l.k0;
import l.l0;
import l.y;

public class ApiClient {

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
    private static final long CONNECTION_TIMEOUT_SECONDS = 30;
    /**
     * A behavior subject seeded with DEFAULT, so a new subscriber immediately gets the current
     * network type.
     */
    private static g.a.m0.a<NetworkType> networkEventsBehaviorSubject = g.a.m0.a.g(NetworkType.DEFAULT);
    private static p<f0> sAuthClient = null;
    private static p<f0> sNonAuthClient = null;

    /**
     * Copies the request before writing the body so the original stays unread. A request with no
     * body ends in the NullPointerException branch and yields "null".
     */
    private static String bodyToString(final i0 request) {
        try {
            final i0 copy = request.h().b();
            final m.c_2 buffer = new m.c_2();
            copy.a().writeTo(buffer);
            return buffer.j0();
        } catch (final IOException e) {
            return "did not work";
        } catch (final NullPointerException e) {
            return "null";
        }
    }

    /**
     * A null body gives an empty string, not an error.
     */
    public static String bodyToString(final j0 requestBody) {
        try {
            final m.c_2 buffer = new m.c_2();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
                return buffer.j0();
            } else {
                return "";
            }
        } catch (final IOException e) {
            return "did not work";
        }
    }

    public static synchronized p<f0> getAuthClientStream() {
        if (sAuthClient == null) {
            // Built once per process. Each distinct network-type event creates a fresh client with
            // 30 s timeouts, and switchMap drops the client built for the previous type.
            sAuthClient = getNetworkSwitchEvents()
                    .switchMap(connectionType ->
                            p.just(new f0.b()
                                    .a(new HeaderInterceptor())
                                    .a(new LoggingInterceptor())
                                    .d(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    .e(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    .f(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    .b()))
                    .serialize()
                    .subscribeOn(g.a.l0.a.b())
                    .unsubscribeOn(g.a.l0.a.a());
        }
        return sAuthClient;
    }

    private static p<NetworkType> getNetworkSwitchEvents() {
        // distinct() passes each value only the first time it appears. After both CELL and DEFAULT
        // have been seen once, further switches produce no new client.
        return networkEventsBehaviorSubject.distinct();
    }

    public static synchronized p<f0> getNonAuthClientStream() {
        if (sNonAuthClient == null) {
            sNonAuthClient = getNetworkSwitchEvents()
                    .switchMap(connectionType ->
                            p.just(new f0.b()
                                    .a(new NonAuthHeaderInterceptor())
                                    .a(new LoggingInterceptor())
                                    .d(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    .e(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    .f(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                    .b()))
                    .serialize()
                    .subscribeOn(g.a.l0.a.b())
                    .unsubscribeOn(g.a.l0.a.a());
        }
        return sNonAuthClient;
    }

    public static i0.a insertEncryptedBodyIntoGetRequest(i0.a original, j0 currentBody) {
        final StringTransform transformer = new PayloadEncryptor(SharedPrefs.getInstance());
        String requestPayload = null;
        if (currentBody != null) {
            // With a null body, requestPayload stays null and the builder is returned unchanged.
            requestPayload = transformer.transform(bodyToString(currentBody));
        }

        if (requestPayload != null) {
            original.i(j0.create(d0.c(
                    ApiClient.APPLICATION_X_WWW_FORM_URLENCODED), requestPayload));
        }
        return original;
    }

    public static i0.a insertEncryptedBodyIntoRequest(i0.a original, i0 current) {
        final StringTransform transformer = new PayloadEncryptor(SharedPrefs.getInstance());
        String requestPayload = transformer.transform(bodyToString(current.a()));

        if (requestPayload != null) {
            j0 encryptedBody = j0.create(d0.c(
                    ApiClient.APPLICATION_X_WWW_FORM_URLENCODED), requestPayload);
            // Only these four methods get the encrypted body. Any other method keeps its original
            // body even though the payload was encrypted.
            switch (current.g()) {
                case DELETE:
                    original.d(encryptedBody);
                    break;
                case PATCH:
                    original.h(encryptedBody);
                    break;
                case POST:
                    original.i(encryptedBody);
                    break;
                case PUT:
                    original.j(encryptedBody);
                    break;
            }
        }
        return original;
    }

    public static void sendNetworkSwitchEvent(NetworkType type) {
        timber.log.Timber.d("Network state changed to %s", type.name());
        networkEventsBehaviorSubject.onNext(type);
    }

    public enum NetworkType {
        CELL, DEFAULT
    }

    static final class LoggingInterceptor implements c0 {
        @Override
        public k0 intercept(c0.a chain) throws IOException {
            final i0 original = chain.request();
            String category = original.e().c("Category");
            // Requests tagged with a "Category: logging" header are logged at info level, with
            // headers omitted.
            boolean societyFound = !CharSequences.isEmpty(category) && category.equals("logging");
            i0 request;
            // Holding the class lock keeps log lines from concurrent requests from interleaving.
            synchronized (ApiClient.class) {
                if (societyFound) {
                    timber.log.Timber.i("LOGGING REQUEST %s on %s :: %s",
                            original.j(), chain.a(), ApiClient.bodyToString(original));
                } else {
                    //   Use a best effort to flatten headers for logging; credential headers are masked
                    String headers = original.e().toString()
                            .replaceAll("(?im)^(" + AUTHORIZATION + "|" + PIN + "|" + CVA + "):.*$", "$1: <redacted>")
                            .replaceAll("\n", "\n         > ");
                    timber.log.Timber.d("REQUEST %s %s on %s",
                            original.g(), original.j(), chain.a());
                    timber.log.Timber.d("    body > %s", ApiClient.bodyToString(original));
                    timber.log.Timber.d(" headers > %s--------------", headers);
                }
                request = original;
            }

            long startTime = System.nanoTime();
            k0 originalResponse = chain.e(request);
            l0 responseBody = originalResponse.a();
            // Reading the body consumes it, which is why the response is rebuilt below with a new
            // body.
            String body = originalResponse.a().string();

            // Bodies shorter than two characters, such as an empty body, are replaced with "{}" so
            // JSON parsing downstream gets an object.
            if (body.length() < 2) {
                body = "{}";
            }

            originalResponse = originalResponse.e0()
                    .b(l0.create(responseBody.contentType(), body.getBytes()))
                    .c();

            synchronized (ApiClient.class) {
                long endTime = System.nanoTime();
                if (societyFound) {
                    timber.log.Timber.i("LOGGING RESPONSE %d for %s in %.1fms",
                            originalResponse.o(),
                            originalResponse.i0().j(),
                            (endTime - startTime) / 1e6d);
                } else {
                    timber.log.Timber.d("RESPONSE %d for %s %s in %.1fms",
                            originalResponse.o(),
                            originalResponse.i0().j(),
                            originalResponse.i0().g(),
                            (endTime - startTime) / 1e6d);
                    timber.log.Timber.d("    body < %s", body);
                    timber.log.Timber.d("         < --------------");
                }
            }
            // The response handed back carries the possibly substituted body, not the server's
            // bytes.
            return originalResponse;
        }
    }

    public static final class ParamsInterceptor implements c0 {
        private final String amount;
        private final String expiration;
        private final String reason;

        public ParamsInterceptor(String amount, String expiration, String reason) {
            this.amount = amount;
            this.expiration = expiration;
            this.reason = reason;
        }

        @Override
        public k0 intercept(final c0.a chain) throws IOException {
            final String intialEncryptedPin = SessionData.getEncryptedPin();
            // When an encrypted PIN exists it is sent under the cva header. Otherwise the plain
            // PIN is sent under the Pin header.
            final String pinHeader = intialEncryptedPin == null ? ApiClient.PIN : ApiClient.CVA;
            final String encryptedPin = intialEncryptedPin == null ? SessionData.getPin() : intialEncryptedPin;

            // Only non-null fields become form fields, so absent values are omitted rather than
            // sent empty.
            y.a formBuilder = new y.a();

            if (SessionData.getFullName() != null) {
                formBuilder.a(ApiClient.NAME, SessionData.getFullName());
            }
            if (SessionData.getIdNumber() != null) {
                formBuilder.a(ApiClient.ID_NUMBER, SessionData.getIdNumber());
            }
            if (this.amount != null) {
                formBuilder.a(ApiClient.AMOUNT, this.amount);
            }
            if (this.expiration != null) {
                formBuilder.a(ApiClient.EXPIRATION_DATE, this.expiration);
            }
            if (this.reason != null) {
                formBuilder.a(ApiClient.REASON, this.reason);
            }

            i0.a builder = chain.request().h()
                    .e(ApiClient.CLIENT_OS, ApiClient.ANDROID)
                    .e(ApiClient.CLIENT_OS_VERSION, String.valueOf(Build.VERSION.SDK_INT))
                    .e(ApiClient.PACKAGE, f.d.a.d())
                    .e(ApiClient.MSISDN, SessionData.getMsisdn())
                    .e(pinHeader, encryptedPin)
                    .e(ApiClient.AUTHORIZATION, SessionData.getAuthToken())
                    .k(ApiClient.USER_AGENT)
                    .a(ApiClient.USER_AGENT, AppConfig.USER_AGENT)
                    .e(ApiClient.APP_VERSION, String.valueOf(5410501))
                    .e(ApiClient.APP_VERSION_NAME, "5.4.1")
                    .e(ApiClient.ACCEPT, ApiClient.APPLICATION_JSON)
                    .c(new j_2.a().c().a());
            if (SharedPrefs.getInstance().getPayloadEncryptionEnabled()) {
                // Applies the form body through the GET-specific helper, which always sets it via
                // the same builder call.
                ApiClient.insertEncryptedBodyIntoGetRequest(builder, formBuilder.c());
            } else {
                builder.i(j0.create(d0.c(ApiClient.APPLICATION_X_WWW_FORM_URLENCODED),
                        ApiClient.bodyToString(formBuilder.c())));
            }
            return chain.e(builder.b());
        }
    }

    private static final class HeaderInterceptor implements c0 {
        @Override
        public k0 intercept(
                final c0.a chain) throws IOException {
            final String intialEncryptedPin = SessionData.getEncryptedPin();
            final String pinHeader = intialEncryptedPin == null ? ApiClient.PIN : ApiClient.CVA;
            final String encryptedPin = intialEncryptedPin == null ? SessionData.getPin() : intialEncryptedPin;

            final i0 original = chain.request();

            i0.a builder = original.h()
                    .e(ApiClient.CLIENT_OS, ApiClient.ANDROID)
                    .e(ApiClient.CLIENT_OS_VERSION, String.valueOf(Build.VERSION.SDK_INT))
                    .e(ApiClient.PACKAGE, f.d.a.d())
                    .e(ApiClient.MSISDN, SessionData.getMsisdn())
                    .e(pinHeader, encryptedPin)
                    .e(ApiClient.AUTHORIZATION, SessionData.getAuthToken())
                    .k(ApiClient.USER_AGENT)
                    .a(ApiClient.USER_AGENT, AppConfig.USER_AGENT)
                    .e(ApiClient.APP_VERSION, String.valueOf(5410501))
                    .e(ApiClient.APP_VERSION_NAME, "5.4.1")
                    .e(ApiClient.ACCEPT, ApiClient.APPLICATION_JSON);
            if (SharedPrefs.getInstance().getPayloadEncryptionEnabled()) {
                // The request is re-sent with the same headers and the body replaced by its
                // encrypted form.
                ApiClient.insertEncryptedBodyIntoRequest(builder, original);
            }
            return chain.e(builder.b());
        }
    }

    private static final class NonAuthHeaderInterceptor implements c0 {
        @Override
        public k0 intercept(final c0.a chain) throws IOException {

            i0 original = chain.request();

            // No MSISDN, PIN or Authorization headers are added here; this is the only difference
            // from HeaderInterceptor.
            i0.a builder = chain.request().h()
                    .e(ApiClient.CLIENT_OS, ApiClient.ANDROID)
                    .e(ApiClient.CLIENT_OS_VERSION, String.valueOf(Build.VERSION.SDK_INT))
                    .e(ApiClient.PACKAGE, f.d.a.d())
                    .k(ApiClient.USER_AGENT)
                    .a(ApiClient.USER_AGENT, AppConfig.USER_AGENT)
                    .e(ApiClient.APP_VERSION, String.valueOf(5410501))
                    .e(ApiClient.APP_VERSION_NAME, "5.4.1")
                    .e(ApiClient.ACCEPT, ApiClient.APPLICATION_JSON);
            if (SharedPrefs.getInstance().getPayloadEncryptionEnabled()) {
                ApiClient.insertEncryptedBodyIntoRequest(builder, original);
            }
            return chain.e(builder.b());
        }
    }
}
