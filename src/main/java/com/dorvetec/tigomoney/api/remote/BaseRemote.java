package com.dorvetec.tigomoney.api.remote;

import com.dorvetec.tigomoney.model.ApiException;
import com.dorvetec.tigomoney.data.model.ErrorBody;
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider;
import com.dorvetec.tigomoney.util.GsonProvider;

import g.a.b;
import g.a.p;
import g.a.y;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.SSLHandshakeException;

import l.l0;

import timber.log.Timber;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Shared error mapping that turns every failure into an ApiException with an internal code.
 */
public class BaseRemote {

    protected final ServiceProvider serviceProvider;

    public BaseRemote(final ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    /**
     * Returns null when there is no response, no body, or the body is unreadable or not valid
     * JSON.
     */
    private ErrorBody convert(
            final HttpException e) {
        final Response response = e.response();
        if (response == null) {
            return null;
        }
        final l0 body = response.errorBody();
        if (body == null) {
            return null;
        }
        String errorMessage =
                "Undefined";
        try {
            // The body can be read only once, so the raw text is kept for the log on parse
            // failure.
            errorMessage = body.string();
            return GsonProvider
                    .get()
                    .j(errorMessage,
                            ErrorBody.class);
        } catch (final IOException | f.b.c.t ex) {
            Timber.tag(tag())
                    .e(ex,
                            "Wrong error body have been retrieved from server.\n"
                                    + "Error body: %s\n"
                                    + "Endpoint", errorMessage);
            return null;
        }
    }

    // Maps the HTTP status code to an internal error code
    private p handleRestError(
            final HttpException ex) {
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
                // Any status not listed, e.g. 500 or 404, maps to the generic code -2.
                errorCode = -2;
        }
        return p
                .error(createError(errorCode, ex));
    }

    private p handleRestError(
            final HttpException ex,
            final d.b.a.c.a<HttpException, p> mapper) {
        final p single;
        if (mapper != null) {
            single = mapper.apply(ex);
        } else {
            single = null;
        }
        // A mapper returning null falls back to the status-code mapping, so mappers need only
        // handle special cases.
        return single == null
                ? handleRestError(ex)
                : single;
    }

    protected final ApiException createError(
            final int type,
            final HttpException e) {
        final ErrorBody error =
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

    p handleError(
            final Throwable t,
            final d.b.a.c.a<HttpException,
                    p> mapper) {
        // Errors already mapped pass through unchanged, so wrapping twice does not relabel them.
        if (t instanceof ApiException) {
            return p
                    .error(t);
        }
        if (t instanceof HttpException) {
            return handleRestError((HttpException) t,
                    mapper);
        }
        // SSLHandshakeException is itself an IOException; either one maps to -4 (server
        // unavailable).
        if (t instanceof IOException
                | t instanceof SSLHandshakeException) {
            Timber.tag(tag())
                    .e(t,
                            "Server unavailable");
            return p
                    .error(new ApiException(-4,
                            t.getMessage(),
                            t));
        }
        // NullPointerException gets its own code -5, apart from the generic -2.
        if (t instanceof NullPointerException) {
            Timber.tag(tag())
                    .e(t,
                            "Null migration error occurred");
            return p
                    .error(new ApiException(-5,
                            t.getMessage(),
                            t));
        }
        Timber.tag(tag())
                .e(t,
                        "Unexpected error occurred");
        return p
                .error(new ApiException(-2, t.getMessage(),
                        t));
    }

    protected final b handleErrors(final b source,
                                   final d.b.a.c.a<HttpException,
                                           p> mapper) {
        // The Completable variant drops elements, keeping only the mapped error.
        return source.v(t ->
                handleError(t, mapper)
                        .ignoreElements());
    }

    protected final <T>
    p<T> handleErrors(final p<T> source,
                      final d.b.a.c.a<HttpException,
                              p> mapper) {
        return source.onErrorResumeNext(t ->
                handleError(t, mapper));
    }

    protected final <T>
    y<T> handleErrors(final y<T> source,
                      final d.b.a.c.a<HttpException,
                              p> mapper) {
        // The Single variant takes the first error signal of the mapped stream.
        return source.t(t ->
                handleError(t, mapper).firstOrError());
    }

    protected String tag() {
        return getClass()
                .getSimpleName();
    }

}
