/*
 * Serves account data (balances, user info and pin changes) through a UserService, passing each
 * result through the error conversion and background/UI scheduling inherited from BaseRepository.
 * A successful balance fetch writes to two shared places: the session total and the static balance
 * cache that observeBalancesCache and getCachedBalancesOrUpdate read. getUserBalances keeps one
 * in-flight request in requestBalances, so concurrent callers share a single network call; the
 * field is cleared when that call succeeds or fails. Pin changes keep the SessionData pin in step
 * with the outcome of the request.
 */
package com.dorvetec.tigomoney.data.repository;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model2.Timestamped;
import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.model.Registrant;
import com.dorvetec.tigomoney.model.UserService;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.verification.UserRepository;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.StringTransform;
import com.dorvetec.tigomoney.analytics.Tracker;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

/**
 * Implementation of {@link UserRepository} that coordinates fetching data from the network and the
 * local cache.
 */
public class AccountRepositoryImpl extends BaseRepository implements UserRepository {

    /**
     * Wait at most 10 ms for the cache. The BehaviorSubject emits at once when it holds a balance,
     * so the timeout only fires when nothing is cached or the cache was cleared, and it turns that
     * case into an empty result.
     */
    private static final long CACHE_TIMEOUT_MILLIS = 10;

    private final Tracker eventTracker;

    private final UserService userDao;
    private final StringTransform dataEncryptor;

    @Override
    public Completable changePin(final String currentPin, String newPin) {
        // Captured when the Completable is built, not when it runs, so the doOnError below
        // restores the pin that was in the session at call time.
        final String existingPin = SessionData.getPin();
        String encryptedPin = dataEncryptor.transform(newPin);
        // When the transform yields null the plain new pin is sent instead of an encrypted one.
        if (encryptedPin == null) {
            encryptedPin = newPin;
        }
        // While the call runs the current pin is the session pin that the request carries, except
        // in El Salvador, where the existing pin is kept; on error the existing pin is restored,
        // and on completion the new pin is stored.
        return userDao.changePin(encryptedPin)
                .compose(completable -> handleErrors(completable, null))
                .compose(this::prepare)
                .doOnSubscribe(__ -> SessionData.setPin(CountryRules.isNotElSalvador() ? currentPin : existingPin))
                .doOnError(__ -> SessionData.setPin(existingPin))
                .doOnComplete(() -> SessionData.setPin(newPin));
    }

    public AccountRepositoryImpl(Scheduler backgroundScheduler,
                                 Scheduler uiScheduler,
                                 UserService userDao,
                                 Tracker eventTracker,
                                 StringTransform dataEncryptor) {
        super(backgroundScheduler, uiScheduler);
        this.userDao = userDao;
        this.eventTracker = eventTracker;
        this.dataEncryptor = dataEncryptor;
    }

    /**
     * Pushes the empty marker into the static balance subject, which every repository instance
     * shares. Readers of getBalancesCache never receive the marker itself, because it is filtered
     * out.
     */
    public final void clearBalancesCache() {
        clearCache();
    }

    @Override
    public Single<Balance> getCachedBalancesOrUpdate() {
        // If a balance is cached, firstElement emits it at once and concat never subscribes to the
        // network Maybe. If nothing is cached, the 10 ms timeout completes empty and concat falls
        // through to getUserBalances.
        final Maybe<Balance> cachedBalances = getBalancesCache()
                .map(balances -> balances.value)
                .firstElement()
                .timeout(CACHE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS, Maybe.empty())
                .compose(this::prepare);
        // getUserBalances is invoked now and sets up the shared request, but the network call only
        // starts once concat subscribes to this Maybe.
        final Maybe<Balance> updatedBalances = getUserBalances().toMaybe();

        return Maybe.concat(cachedBalances, updatedBalances).firstOrError();
    }

    /**
     * Shared in-flight balance request, or null when none is pending. Reads and writes go through
     * synchronized methods on this instance.
     */
    private Observable<Balance> requestBalances;

    private synchronized void resetBalancesObservable() {
        requestBalances = null;
    }

    /**
     * Reuses the pending request if there is one, otherwise builds a new one. On success the total
     * goes to SessionData and the balance to the cache, and then requestBalances is cleared, so
     * the next call starts a fresh request instead of replaying the old value.
     */
    @Override
    public synchronized Single<Balance> getUserBalances() {
        // if the request was already made, combine the previous call with the new one
        if (requestBalances != null) {
            return requestBalances.firstOrError();
        }
        requestBalances = userDao.getUserBalances()
                .doOnSuccess(balance -> {
                    SessionData.setBalance(balance.totalAmount());
                    updateBalancesCache(balance);
                    resetBalancesObservable();
                })
                .compose(single -> handleErrors(single, null))
                .doOnError(throwable -> {
                    // Cleared on failure as well, so the next caller retries instead of receiving
                    // the replayed error.
                    resetBalancesObservable();
                    String errorMessage = null;
                    // handleErrors ran first with no mapper, so every error reaching here is
                    // already the verification ApiException and its fullErrorString is what gets
                    // tracked.
                    if (throwable instanceof ApiException) {
                        errorMessage = ((ApiException) throwable).fullErrorString;
                    }
                    eventTracker.event("Fetch Balances failed").property("error", errorMessage).send();
                })
                .compose(this::prepare)
                .toObservable()
                .replay().autoConnect();

        return requestBalances.firstOrError();
    }

    @Override
    public Single<Registrant> getUserInfo() {
        // Fetched from the service on every call; the result is not cached.
        return userDao.getUserInfo()
                .compose(single -> handleErrors(single, null))
                .compose(this::prepare);
    }

    @Override
    public Observable<Timestamped<Balance>> observeBalancesCache() {
        // A new subscriber gets the latest non-empty cached balance at once, if there is one, and
        // then each later update.
        return getBalancesCache();
    }

    @Override
    public Completable changeTemporaryPin(String plainMsisdn, String tempPin, String newPin) {
        // Unlike changePin, both pins go to the service untransformed, and the session pin is
        // changed only when the call completes.
        return userDao.changeTemporaryPin(plainMsisdn, tempPin, newPin)
                .doOnComplete(() -> SessionData.setPin(newPin))
                .compose(completable -> handleErrors(completable, null))
                .compose(this::prepare);
    }
}
