/*
 * Fetches top-up amount options and fees, sends top-ups, and tracks each outcome as events. The
 * amount options are held in a BehaviorSubject created lazily by cache(); getCachedAvailableTopUps
 * runs a refresh when the field is still unset and otherwise returns the subject, which gives
 * every subscriber the latest list. sendTransaction decides between a self and an other top-up by
 * comparing the target number with the session number; that choice sets the model code and every
 * event name. After a successful send, balances are updated and then the send response is emitted.
 */
package com.dorvetec.tigomoney.data.repository;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model.FeeRule;
import com.dorvetec.tigomoney.model.Measure;
import com.dorvetec.tigomoney.model.TopUpService;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.UserService;
import com.dorvetec.tigomoney.verification.TopUpRepository;
import com.dorvetec.tigomoney.util.MedalliaTracker;
import com.dorvetec.tigomoney.analytics.Tracker;

import io.reactivex.Completable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.List;

public class TopUpRepositoryImpl extends BaseRepository implements TopUpRepository {

    private final UserService userDao;
    private final TopUpService topUpDao;
    private final Tracker eventTracker;

    /**
     * Model codes passed to sendTopUp: SELF_MODEL when the destination is the session's own
     * number, OTHER_MODEL otherwise.
     */
    public static final String SELF_MODEL = "";
    public static final String OTHER_MODEL = "PM2";

    /**
     * Null until cache() first runs; once created it is never replaced.
     */
    private BehaviorSubject<List<Measure>> topUpAmountCache;

    public TopUpRepositoryImpl(Scheduler subscribeScheduler, Scheduler observeScheduler,
                               TopUpService topUpDao, UserService userDao, Tracker eventTracker) {
        super(subscribeScheduler, observeScheduler);
        this.topUpDao = topUpDao;
        this.userDao = userDao;
        this.eventTracker = eventTracker;
    }

    /**
     * Synchronized so that concurrent callers get the same subject rather than two separate ones.
     */
    public synchronized BehaviorSubject<List<Measure>> cache() {
        if (topUpAmountCache == null) {
            topUpAmountCache = BehaviorSubject.create();
        }

        return topUpAmountCache;
    }

    @Override
    public synchronized Observable<List<Measure>> getCachedAvailableTopUps() {
        // When the field is null, the stream first runs the refresh and then subscribes to the
        // subject, so the first list it emits is the one just fetched, and a failed refresh ends
        // the stream with that error. Both refreshCachedAvailableTopUps and andThen(cache()) call
        // cache() while this chain is built, so the field is already set when this returns, and
        // later calls take the direct branch.
        BehaviorSubject<List<Measure>> cache = topUpAmountCache;
        return (cache == null
                ? refreshCachedAvailableTopUps().andThen(cache())
                : topUpAmountCache)
                .compose(this::prepare);
    }

    @Override
    public synchronized Completable refreshCachedAvailableTopUps() {
        // cache()::onNext is bound when the chain is built, so the subject exists before any
        // fetch. Only a successful list is published; a failure is tracked with a reason from
        // getError.
        return topUpDao.getAvailableTopUps()
                .doOnSuccess(cache()::onNext)
                .ignoreElement()
                .compose(t -> handleErrors(t, null))
                .doOnError(t -> eventTracker.event("Fetch TopUp amounts failed")
                        .withProperty("reason", getError(t))
                        .send())
                .compose(this::prepare);
    }

    @Override
    public Single<Transaction3> sendTransaction(final long amount, final String msisdn, final String token) {
        // Compares the numbers without regard to case; msisdn must be non-null, or
        // equalsIgnoreCase throws.
        boolean isSelfTopUp = msisdn.equalsIgnoreCase(SessionData.getMsisdn());
        return refreshToken().firstOrError()
                .flatMap(response ->
                        topUpDao.sendTopUp(amount, msisdn, isSelfTopUp ? SELF_MODEL : OTHER_MODEL, token)
                                .doOnSubscribe(disposable -> eventTracker.event(isSelfTopUp ? "Topup SELF Accept Summary" : "Topup Others Accept Summary")
                                        .withProperty("amount", amount)
                                        .withProperty("destination msisdn", msisdn)
                                        .send())
                                .doOnSuccess(resp -> {
                                    eventTracker.event(isSelfTopUp ? "Topup SELF Success" : "Topup Others Success")
                                            .withProperty("msisdn", msisdn)
                                            .withProperty("amount", amount)
                                            .send();
                                    MedalliaTracker.logEvent(isSelfTopUp ? "Topup SELF Success" : "Topup Others Success");
                                })
                                .doOnError(e -> {
                                    eventTracker.event(isSelfTopUp ? "Topup SELF Fail" : "Topup Others Fail")
                                            .withProperty("msisdn", msisdn)
                                            .withProperty("amount", amount)
                                            .withProperty("reason", getError(e))
                                            .send();
                                    MedalliaTracker.logEvent(isSelfTopUp ? "Topup SELF Fail" : "Topup Others Fail");
                                })
                                .flatMap(response2 ->
                                        updateBalances(userDao, eventTracker)
                                                .andThen(Single.just(response2)))
                                .compose(t -> handleErrors(t, error ->
                                        error.code() == 0
                                                ? Single.error(createError(0, error))
                                                : null))
                                .compose(this::prepare));
    }

    @Override
    public Single<FeeRule> getFees(long amount, String msisdn) {
        return refreshToken().firstOrError()
                .flatMap(response ->
                        topUpDao.getFees(amount, msisdn)
                                .doOnError(t -> eventTracker.event("Fetch Fees topup failed")
                                        .withProperty("error", getError(t))
                                        .send())
                                .compose(t -> handleErrors(t, null))
                                .compose(this::prepare));
    }

    private Object getError(Throwable t) {
        // An ApiException of the model package is passed on as the object itself; any other error
        // is reduced to its toString() text.
        return t instanceof com.dorvetec.tigomoney.model.ApiException
                ? t
                : t.toString();
    }

}
