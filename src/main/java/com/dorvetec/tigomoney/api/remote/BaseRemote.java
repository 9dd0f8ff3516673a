/*
 * Base class for the remote API wrappers. It holds the ServiceProvider they get their services
 * from and turns any failure in an Rx stream into an ApiException with a type code. Subclasses
 * wrap each call in one of the three handleErrors overloads, which all route errors through
 * handleError. HTTP errors go first to an optional per-call mapper. When the mapper is absent or
 * returns null, they go to the default status mapping. createError attaches the parsed server
 * error body when one can be read.
 */
package com.dorvetec.tigomoney.api.remote;

import com.dorvetec.tigomoney.model.ApiException;
import com.dorvetec.tigomoney.model.ErrorResponse3;
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider;
import com.dorvetec.tigomoney.util.GsonProvider;

import androidx.arch.core.util.Function;

import com.google.gson.JsonSyntaxException;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

import timber.log.Timber;

import retrofit2.HttpException;
import retrofit2.Response;

public class BaseRemote {

    /**
     * Shared with subclasses, which call its service getters to get the API for each request.
     */
    protected final ServiceProvider serviceProvider;

    public BaseRemote(final ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    /**
     * Reads the HTTP error body and parses it as ErrorResponse3 JSON. Returns null when there is
     * no response, no error body, the body can't be read or it isn't valid JSON, so callers must
     * handle null.
     */
    private ErrorResponse3 convert(
            final HttpException e) {
        final Response response = e.response();
        if (response == null) {
            return null;
        }
        final ResponseBody body = response.errorBody();
        if (body == null) {
            return null;
        }
        // Holds a placeholder so the log line below still has a value if reading the body itself
        // fails.
        String errorMessage =
                "Undefined";
        try {
            errorMessage = body.string();
            return GsonProvider
                    .get()
                    .fromJson(errorMessage,
                            ErrorResponse3.class);
        } catch (final IOException | JsonSyntaxException ex) {
            Timber.tag(tag())
                    .e(ex,
                            "Wrong error body have been retrieved from server.\n"
                                    + "Error body: %s\n"
                                    + "Endpoint", errorMessage);
            return null;
        }
    }

    // Maps the HTTP status code to an internal error code
    private Observable handleRestError(
            final HttpException ex) {
        // Statuses 503, 401 and 403 get -3, -1 and -6. Any other status, for example 500, is
        // logged and gets -2. The HttpException is passed on so createError can try to read its
        // body.
        final int code = ex.code();
        int errorCode;
        switch (code) {
            case HttpURLConnection.HTTP_UNAVAILABLE:
                errorCode = -3;
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                errorCode = -1;
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                errorCode = -6;
                break;
            default:
                Timber.tag(tag())
                        .e(ex,
                                "Unhandled http status error occurred");
                errorCode = -2;
        }
        return Observable
                .error(createError(errorCode, ex));
    }

    /**
     * Lets a caller override the status mapping. A non-null Observable from mapper is used as is,
     * while a null mapper or a null result falls back to the default mapping, so a mapper only
     * needs to handle the statuses it cares about.
     */
    private Observable handleRestError(
            final HttpException ex,
            final Function<HttpException, Observable> mapper) {
        final Observable single;
        if (mapper != null) {
            single = mapper.apply(ex);
        } else {
            single = null;
        }
        return single == null
                ? handleRestError(ex)
                : single;
    }

    /**
     * Builds the ApiException for an HTTP failure. With a parseable body it keeps e.message() and
     * the parsed ErrorResponse3; otherwise it uses a fixed message and no parsed body. Subclasses
     * call it from their mappers.
     */
    protected final ApiException createError(
            final int type,
            final HttpException e) {
        final ErrorResponse3 error =
                convert(e);
        return error == null
                ? new ApiException(type,
                "Empty or invalid error body",
                e)
                : new ApiException(type,
                e.message(),
                e,
                error);
    }

    /**
     * Picks the error by exception type in a fixed order. An existing ApiException passes through
     * unchanged, so errors already mapped aren't wrapped again. HttpException goes to the status
     * mapping, I/O and SSL handshake failures become -4, NullPointerException becomes -5 and
     * anything else becomes -2.
     */
    Observable handleError(
            final Throwable t,
            final Function<HttpException,
                    Observable> mapper) {
        if (t instanceof ApiException) {
            return Observable
                    .error(t);
        }
        if (t instanceof HttpException) {
            return handleRestError((HttpException) t,
                    mapper);
        }
        if (t instanceof IOException
                | t instanceof SSLHandshakeException) {
            Timber.tag(tag())
                    .e(t,
                            "Server unavailable");
            return Observable
                    .error(new ApiException(-4,
                            t.getMessage(),
                            t));
        }
        if (t instanceof NullPointerException) {
            Timber.tag(tag())
                    .e(t,
                            "Null migration error occurred");
            return Observable
                    .error(new ApiException(-5,
                            t.getMessage(),
                            t));
        }
        Timber.tag(tag())
                .e(t,
                        "Unexpected error occurred");
        return Observable
                .error(new ApiException(-2, t.getMessage(),
                        t));
    }

    protected final Completable handleErrors(final Completable source,
                                   final Function<HttpException,
                                           Observable> mapper) {
        // ignoreElements turns the error Observable into a Completable so it can replace the
        // failed source.
        return source.onErrorResumeNext(t ->
                handleError(t, mapper)
                        .ignoreElements());
    }

    protected final <T>
    Observable<T> handleErrors(final Observable<T> source,
                      final Function<HttpException,
                              Observable> mapper) {
        // The explicit cast selects the function overload of onErrorResumeNext rather than the one
        // taking a fixed fallback source, since a bare lambda fits both.
        return source.onErrorResumeNext((io.reactivex.functions.Function<Throwable, Observable<T>>) t ->
                handleError(t, mapper));
    }

    protected final <T>
    Single<T> handleErrors(final Single<T> source,
                      final Function<HttpException,
                              Observable> mapper) {
        // firstOrError turns the error Observable into a Single; because that Observable emits no
        // item, the mapped error reaches the subscriber.
        return source.onErrorResumeNext(t ->
                handleError(t, mapper).firstOrError());
    }

    /**
     * The log tag is the runtime subclass name, for example BillPayRemote, not BaseRemote.
     */
    protected String tag() {
        return getClass()
                .getSimpleName();
    }

}
