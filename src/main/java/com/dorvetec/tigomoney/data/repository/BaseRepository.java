/*
 * Provides the shared plumbing for repository subclasses. It moves streams onto a background
 * scheduler and delivers them on the UI scheduler, and it converts any error into the verification
 * ApiException. It refreshes the auth token when the session timer has expired, and it keeps a
 * balance cache in one static BehaviorSubject. Subclasses compose service calls with handleErrors
 * and then prepare, so converted errors arrive on the UI scheduler. The cache is written by
 * updateBalancesCache, updateBalances and clearCache and read through getBalancesCache; an empty
 * Timestamped serves as the cleared marker, which readers never see.
 */
package com.dorvetec.tigomoney.data.repository;

import androidx.arch.core.util.Function;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.model2.Timestamped;
import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.model.MfsService;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.model.PlanType;
import com.dorvetec.tigomoney.model.UserService;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.util.AuthManager;
import com.dorvetec.tigomoney.util.SessionTimer2;
import com.dorvetec.tigomoney.analytics.Tracker;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

/**
 * Base class with utility methods for repositories.
 */
public class BaseRepository {

    /**
     * Static, so every repository instance shares one cache. As a BehaviorSubject it gives each
     * new subscriber the latest value first, if there is one.
     */
    private static final BehaviorSubject<Timestamped<Balance>> balances = BehaviorSubject.create();

    private final Scheduler backgroundScheduler;
    private final Scheduler uiScheduler;

    /**
     * Token built from the session's current auth token, with a null plan type, so that
     * refreshToken can answer without a network call when the session has not expired.
     */
    private static class DummyToken extends PlanToken {
        private final PlanType planType;
        private final String token;

        private DummyToken(PlanType planType, String token) {
            this.planType = planType;
            this.token = token;
        }

        @Override
        public String planType() {
            return planType.planName();
        }

        @Override
        public String token() {
            return token;
        }
    }

    /**
     * Class constructor
     *
     * @param backgroundScheduler working thread
     * @param uiScheduler         ui thread
     */
    public BaseRepository(Scheduler backgroundScheduler, Scheduler uiScheduler) {
        this.backgroundScheduler = backgroundScheduler;
        this.uiScheduler = uiScheduler;
    }

    protected final void clearCache() {
        balances.onNext(Timestamped.empty());
    }

    /**
     * Copies the message, the display message and the errorWrapper text (null when there is no
     * wrapper) into the verification exception, and passes the original exception along with them.
     */
    protected final ApiException createError(int code, com.dorvetec.tigomoney.model.ApiException error) {
        return new ApiException(
                code,
                error.getMessage(),
                error,
                error.displayMessage,
                error.errorWrapper == null ? null : error.errorWrapper.toString());
    }

    protected final Observable<Timestamped<Balance>> getBalancesCache() {
        // The empty marker from clearCache is held back; only real balances reach observers.
        return prepare(balances.filter(timestamped -> !timestamped.isEmpty()));
    }

    // known codes are passed through, every other code becomes -2
    private int getCode(com.dorvetec.tigomoney.model.ApiException error) {
        // Example: a model error with code -4 keeps -4, while a code of 1 or 404 becomes -2.
        switch (error.code()) {
            case -6:
                return -6;
            case -5:
                return -5;
            case -4:
                return -4;
            case -3:
                return -3;
            case -1:
                return -1;
            default:
                return -2;
        }
    }

    /**
     * The expiry is one day ahead: a call at time t gives t + 86,400,000 ms.
     */
    public static ApiResponse<PlanToken> getDummyTokenResponse() {
        final String authToken = SessionData.getAuthToken();
        final DummyToken dummyToken = new DummyToken(null, authToken);
        final long currentTimeMillis = System.currentTimeMillis();
        final long dayMillis = TimeUnit.DAYS.toMillis(1);
        final long expiresAt = currentTimeMillis + dayMillis;
        return new ApiResponse<>(dummyToken, null, expiresAt, 200, null);
    }

    /**
     * Converts any error into the caller's error type; errorMapper may be null or return null, in
     * which case the model ApiException is wrapped with its mapped code.
     */
    private <T> T wrap(Throwable errorObject,
                       Function<com.dorvetec.tigomoney.model.ApiException, T> errorMapper,
                       Function<ApiException, T> defaultMapper) {
        // Errors that are already converted pass through unchanged, so applying handleErrors twice
        // does not wrap them again.
        if (errorObject instanceof ApiException) {
            return defaultMapper.apply((ApiException) errorObject);
        } else if (errorObject instanceof NullPointerException) {
            // RxJava 2 signals a null emission as a NullPointerException, and these errors get
            // code -5.
            final ApiException toThrow = new ApiException(-5, "Null values are not allowed in RxJava 2", errorObject);
            return defaultMapper.apply(toThrow);
        } else if (errorObject instanceof com.dorvetec.tigomoney.model.ApiException) {
            final com.dorvetec.tigomoney.model.ApiException apiException = (com.dorvetec.tigomoney.model.ApiException) errorObject;
            T error = errorMapper == null ? null : errorMapper.apply(apiException);
            // Example: payBill's mapper turns code 1 into an error that keeps code 1. For any
            // other code it returns null and getCode maps the code, so 7 becomes -2.
            if (error == null) {
                final ApiException exception = createError(getCode(apiException), apiException);
                error = defaultMapper.apply(exception);
            }
            return error;
        } else {
            // Any other error is logged under the subclass tag and given code -2.
            timber.log.Timber.tag(tag()).e(errorObject, "Unexpected error occurred");
            return defaultMapper.apply(new ApiException(-2,
                    errorObject.getMessage(),
                    errorObject));
        }
    }

    /**
     * Each overload resumes a failed stream with an error stream of the same type that carries the
     * converted exception, so the stream still fails, only with the new error.
     */
    protected final Completable handleErrors(Completable observable,
                                        Function<com.dorvetec.tigomoney.model.ApiException, Completable> errorMapper) {
        return observable.onErrorResumeNext(e ->
                wrap(e, errorMapper, Completable::error));
    }

    final protected <T> Flowable<T> handleErrors(final Flowable<T> observable,
                                          final Function<com.dorvetec.tigomoney.model.ApiException, Flowable> errorMapper) {
        return observable.onErrorResumeNext((Throwable e) ->
                wrap(e, errorMapper, Flowable::error));
    }

    protected final <T> Maybe<T> handleErrors(Maybe<T> single,
                                              Function<com.dorvetec.tigomoney.model.ApiException, Maybe> errorMapper) {
        return single.onErrorResumeNext((Throwable e) ->
                wrap(e, errorMapper, Maybe::error));
    }

    protected final <T> Observable<T> handleErrors(Observable<T> observable,
                                            Function<com.dorvetec.tigomoney.model.ApiException, Observable> errorMapper) {
        return observable.onErrorResumeNext((Throwable e) ->
                wrap(e, errorMapper, Observable::error));
    }

    protected final <T> Single<T> handleErrors(Single<T> single,
                                            Function<com.dorvetec.tigomoney.model.ApiException, Single> errorMapper) {
        return single.onErrorResumeNext(e ->
                wrap(e, errorMapper, Single::error));
    }

    final void handleTokenRefreshResponse(ApiResponse<PlanToken> token) {
        // Failed refreshes leave the stored token as it was.
        if (!token.isSuccessful()) {
            return;
        }

        AuthManager.storeToken(token.data);
    }

    protected final Completable prepare(Completable observable) {
        // Subscription and upstream work run on the background scheduler; values, completion and
        // errors are delivered on the UI scheduler.
        return observable.subscribeOn(backgroundScheduler).observeOn(uiScheduler);
    }

    protected final <T> Maybe<T> prepare(Maybe<T> single) {
        return single.subscribeOn(backgroundScheduler).observeOn(uiScheduler);
    }

    protected final <T> Observable<T> prepare(Observable<T> observable) {
        return observable.subscribeOn(backgroundScheduler).observeOn(uiScheduler);
    }

    protected final <T> Single<T> prepare(Single<T> single) {
        return single.subscribeOn(backgroundScheduler).observeOn(uiScheduler);
    }

    public Observable<ApiResponse<PlanToken>> refreshToken() {
        // The network is called only when SessionTimer2 reports expiry. The refreshed token is
        // stored in doOnNext, before delivery moves to the UI scheduler.
        if (SessionTimer2.hasExpired()) {
            return MfsService.getFreshToken(SessionData.getMsisdn(), SessionData.getAuthRefreshToken())
                    .doOnNext(response -> timber.log.Timber.d("doOnNext %s", response))
                    .doOnNext(this::handleTokenRefreshResponse)
                    .compose(this::prepare);
        }

        // Otherwise emits the dummy response built from the current session token, without any
        // scheduling.
        return Observable.just(getDummyTokenResponse());
    }

    /**
     * Returns the TAG used for logging.
     */
    protected String tag() {
        // Uses the runtime subclass name, so log lines from wrap name the concrete repository.
        return this.getClass().getSimpleName();
    }

    protected final void updateBalancesCache(Balance items) {
        balances.onNext(new Timestamped<>(items));
    }

    /**
     * Refreshes the balance cache and the session total as a side step. Logging runs before
     * handleErrors so that the raw model exception's errorWrapper is still visible.
     * onErrorComplete makes the returned Completable complete even when the fetch fails.
     */
    protected final Completable updateBalances(UserService userService, Tracker eventTracker) {
        return userService.getUserBalances()
                .doOnError(throwable -> {
                    String errorMessage = null;
                    if (throwable instanceof com.dorvetec.tigomoney.model.ApiException) {
                        final com.dorvetec.tigomoney.model.ApiException e = (com.dorvetec.tigomoney.model.ApiException) throwable;
                        if (e.errorWrapper != null) {
                            errorMessage = e.errorWrapper.toString();
                        }
                    }
                    eventTracker.event("Fetch Balances failed").property("error", errorMessage).send();
                })
                .compose(single -> handleErrors(single, null))
                .doOnSuccess(items -> {
                    balances.onNext(new Timestamped<>(items));
                    SessionData.setBalance(items.totalAmount());
                })
                .compose(this::prepare)
                .ignoreElement()
                .onErrorComplete();
    }
}
