/*
 * Single-value cache in front of an RxJava fetch stream that returns ApiResponse values. get
 * decides whether to fetch again from the cached response's validity and age, the forceNewFetch
 * argument, an in-flight flag and the login check. It returns the BehaviorSubject, which emits the
 * current cached value to new subscribers and later results as they arrive. A fresh result is
 * stored with the previous valid data kept alongside it.
 */
package com.dorvetec.tigomoney.model;

import android.annotation.SuppressLint;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model2.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class SimpleCache<T> {
    public static final long MILLIS_IN_MIN = 60 * 1000L;
    public static final long DEFAULT_DELAY_MIN = 10;

    /**
     * Holds the latest response; clear() replaces the subject itself, so subscribers to the old
     * one receive no further values.
     */
    private BehaviorSubject<ApiResponse<T>> mCacheSubj;
    private Observable<ApiResponse<T>> mFetchStream;
    /**
     * Set before subscribing and cleared in every callback, so that get starts at most one fetch
     * at a time.
     */
    private boolean mCallInProgress;
    private long mDelayMillis;

    public SimpleCache(Observable<ApiResponse<T>> mFetchStream) {
        mCacheSubj = BehaviorSubject.create();
        mCallInProgress = false;
        mDelayMillis = 0;
        this.mFetchStream = mFetchStream;
        // Default freshness window: 10 * 60000 = 600000 ms, so a response fetched at epoch E is
        // stale after E + 600000.
        this.mDelayMillis = DEFAULT_DELAY_MIN * MILLIS_IN_MIN;
    }

    public void clear() {
        mCacheSubj = BehaviorSubject.create();
    }

    /**
     * A null response counts as not stale; isValid is what forces a fetch in that case.
     */
    private boolean isStale(ApiResponse<T> rsp) {
        if (rsp == null) {
            return false;
        } else {
            return (rsp.epoch + mDelayMillis) < System.currentTimeMillis();
        }
    }

    /**
     * Only 2xx statuses with non-null data pass: 200 and 299 pass, while 199, 300 and 404 fail.
     */
    private boolean isValid(ApiResponse<T> rsp) {
        if (rsp == null) {
            return false;
        } else if (rsp.status >= 300 || rsp.status < 200) {
            return false;
        } else if (rsp.data == null) {
            return false;
        }
        return true;
    }

    private boolean userIsLoggedIn() {
        return SessionData.hasPin();
    }

    @SuppressLint("CheckResult")
    public Observable<ApiResponse<T>> get(final boolean forceNewFetch) {
        boolean shouldFetch = true;
        if (mCacheSubj.hasValue()) {
            // A cached value is reused only when it is both a 2xx with data and younger than
            // mDelayMillis; in any other case a fetch is wanted.
            if (isValid(mCacheSubj.getValue()) && !isStale(mCacheSubj.getValue())) {
                shouldFetch = false;
            }
        }
        // Even a forced fetch is skipped while another call is running or when SessionData has no
        // PIN, and the caller then gets only the current cached value.
        if (!mCallInProgress && (forceNewFetch || shouldFetch) && userIsLoggedIn()) {
            mCallInProgress = true;
            // take(1) limits each fetch to the first emitted response.
            mFetchStream.take(1).observeOn(Schedulers.io()).subscribeOn(Schedulers.newThread())
                    .subscribe((ApiResponse<T> rspn) -> {
                        mCallInProgress = false;
                        timber.log.Timber.d("NET SimpleCache onNext");
                        if (mCacheSubj.hasValue()) {
                            ApiResponse<T> old = mCacheSubj.getValue();
                            if (isValid(old)) {
                                // Builds a new response from the fresh data, epoch, status and
                                // error, passing the last valid data as the second argument, so it
                                // survives even when the new call failed.
                                rspn = new ApiResponse<>(rspn.data, old.data, rspn.epoch, rspn.status,
                                        rspn.error);
                            }
                        }
                        mCacheSubj.onNext(rspn);
                    }, error -> {
                        timber.log.Timber.e(error, "NET SimpleCache error");
                        mCallInProgress = false;
                    }, () -> {
                        mCallInProgress = false;
                    });
        }
        // Returned at once whether or not a fetch started; results arrive later on the same
        // subject.
        return mCacheSubj;
    }
}
