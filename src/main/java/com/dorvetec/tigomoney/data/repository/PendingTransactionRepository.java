/*
 * Loads pending authorization transactions from the service, reports every refresh, approval and
 * rejection as analytics events, and publishes the first pending record to observers. A refresh is
 * built once and shared through replay().autoConnect() in refreshRequest, so overlapping calls
 * join the same request until it terminates and the field is cleared. Each successful refresh
 * pushes its first record into transactionSubject, which observePendingTransactionEvents exposes;
 * an empty list becomes ApiException code 1. Approvals update balances before their success is
 * tracked, and failures of each action are tracked through createErrorEvent, which turns the error
 * into a reason text.
 */
package com.dorvetec.tigomoney.data.repository;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model.TransactionRecord;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.UserService;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.services.TransactionService;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.analytics.Tracker;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class PendingTransactionRepository extends BaseRepository implements TransactionService {
    public static final String AUTHORISATIONS_ACTION_APPROVE = "APPROVE";
    public static final String AUTHORIZATION_ACTION_REJECT = "REJECT";

    public static final String REFRESH_METHOD_AUTO = "AUTO";
    public static final String REFRESH_METHOD_MANUAL = "MANUAL";

    private final com.dorvetec.tigomoney.model.TransactionService pendingTransactionDao;
    private final UserService userDao;
    private final Tracker eventTracker;

    /**
     * A PublishSubject keeps no value, so subscribers only receive records from refreshes that
     * succeed after they subscribe.
     */
    private PublishSubject<TransactionRecord> transactionSubject = PublishSubject.create();

    /**
     * The shared refresh in flight, or null when none is running; it is set when a refresh is
     * created and reset to null when that refresh terminates.
     */
    private Observable<TransactionRecord> refreshRequest;

    public PendingTransactionRepository(Scheduler subscribeScheduler, Scheduler observeScheduler,
                                        com.dorvetec.tigomoney.model.TransactionService pendingTransactionDao,
                                        UserService userDao, Tracker eventTracker) {

        super(subscribeScheduler, observeScheduler);
        this.pendingTransactionDao = pendingTransactionDao;
        this.userDao = userDao;
        this.eventTracker = eventTracker;
    }

    @Override
    public Observable<TransactionRecord> observePendingTransactionEvents() {
        return transactionSubject
                .compose(this::prepare);
    }

    /**
     * Create tracking event for Pending Transactions
     *
     * @param eventName        name of tracking event
     * @param pendingTransaction pendingTransaction instance to be tracked
     * @return tracked event instance
     */
    final Tracker.Event createPendingTransactionTrackEvent(
            final String eventName,
            final TransactionRecord pendingTransaction) {
        // Session values are read when the event is built, not when it is sent. The record's agent
        // must be non-null, since agent().code() and agent().name() are called directly.
        return eventTracker.event(eventName)
                .withProperty("msisdn", SessionData.getMsisdn())
                .withProperty("Tigo Money balance", SessionData.getBalance())
                .withProperty("Tigo Money currency", CurrencyFormatter.currencyCode())
                .withProperty("authorization_id", pendingTransaction.transactionId())
                .withProperty("authorization_date", pendingTransaction.created())
                .withProperty("authorization_type", pendingTransaction.type())
                .withProperty("authorization_amount", pendingTransaction.amount())
                .withProperty("authorization_agent_code", pendingTransaction.agent().code())
                .withProperty("authorization_agent_name", pendingTransaction.agent().name());
    }

    /**
     * Create error tracking event
     *
     * @param throwable unhandled error
     * @param eventName name of tracking event
     * @return tracked event
     */
    final Tracker.Event createErrorEvent(Throwable throwable, String eventName) {
        String reason;
        Tracker.Event event;

        // The reason depends on the error. A non-ApiException gives the fixed text joined with its
        // message. An ApiException with code 1 gives the empty-result text, and code -4 gives the
        // connection text. Any other code gives displayMessage when it is non-empty, otherwise the
        // generic text plus getMessage(). For example, ApiException(-4) yields the reason "Cannot
        // connect to server". Both branches build the same msisdn-tagged event; only the reason
        // differs.
        if (!(throwable instanceof ApiException)) {
            event = eventTracker.event(eventName)
                    .withProperty("msisdn", SessionData.getMsisdn());
            reason = "Unknown error occurred, unhandled exception" + throwable.getMessage();
        } else {
            ApiException apiException = (ApiException) throwable;
            switch (apiException.code()) {
                case 1:
                    reason = "Empty result was returned from server";
                    break;
                case -4:
                    reason = "Cannot connect to server";
                    break;
                default:
                    reason = !CharSequences.isEmpty(apiException.displayMessage)
                            ? apiException.displayMessage
                            : "Unknown error occurred " + apiException.getMessage();
            }

            event = eventTracker.event(eventName)
                    .withProperty("msisdn", SessionData.getMsisdn());
        }

        return event.withProperty("reason", reason);
    }

    /**
     * Create observable to refresh pending transactions
     *
     * @return hot observable to listen auto-refresh events
     */
    final Observable<TransactionRecord> createRefreshPendingTransactionObservable(RefreshReason refreshReason) {
        // A new refresh is built only when none is in flight. Otherwise the existing one is
        // returned and this call's refreshReason is not used: the tracked events keep the reason
        // captured by the call that created the request.
        if (refreshRequest == null) {
            refreshRequest = refreshToken()
                    .flatMap(response ->
                            pendingTransactionDao.getPendingTransactions()
                                    .doOnSubscribe(t -> {
                                        eventTracker.event("Authorizations Refresh Started")
                                                .withProperty("msisdn", SessionData.getMsisdn())
                                                .withProperty("Tigo Money balance", SessionData.getBalance())
                                                .withProperty("Tigo Money currency", CurrencyFormatter.currencyCode())
                                                .send();
                                    })
                                    .flatMap(it -> convertAndTrackPendingTransactionSuccess(it, refreshReason))
                                    .doOnSuccess(transactionSubject::onNext)
                                    .compose(t -> this.handleErrors(t, error -> error.code() == 1 ? Single.error(new ApiException(1)) : null))
                                    .doOnError(t -> createErrorEvent(t, "Authorizations Refresh Failed")
                                            .send())
                                    .compose(this::prepare)
                                    .toObservable())
                    .doOnTerminate(() -> {
                        // Clearing under the instance lock after success or error lets the next
                        // call build a fresh request instead of replaying a finished one.
                        synchronized (PendingTransactionRepository.this) {
                            refreshRequest = null;
                        }
                    })
                    .replay()
                    .autoConnect()
                    .onTerminateDetach();
        }

        return refreshRequest;
    }

    /**
     * Convert Transactions List into single Transaction instance
     *
     * @param transactions transactions to be tracked
     * @return converted single pendingTransaction
     */
    final Single<TransactionRecord> convertAndTrackPendingTransactionSuccess(List<TransactionRecord> transactions, RefreshReason refreshReason) {
        // An empty list becomes ApiException(1), so callers get an error rather than a Single with
        // no record.
        if (transactions.isEmpty()) {
            return Single.error(new ApiException(1));
        }

        int quantity = transactions.size();
        // One "Authorizations Updated" event is sent per record, each carrying the total count;
        // for example, 3 records give 3 events, each with quantity 3. The mode is MANUAL only for
        // MANUAL_REFRESH and AUTO for any other reason. Only the first record is returned.
        for (TransactionRecord pendingTransaction : transactions) {
            createPendingTransactionTrackEvent("Authorizations Updated", pendingTransaction)
                    .withProperty("authorisation_refresh_context", refreshReason)
                    .withProperty("authorisation_refresh_mode", refreshReason == RefreshReason.MANUAL_REFRESH ? REFRESH_METHOD_MANUAL : REFRESH_METHOD_AUTO)
                    .withProperty("authorisation_refresh_quantity", quantity)
                    .send();
        }
        return Single.just(transactions.get(0));
    }

    public Single<TransactionRecord> getPendingTransaction(final TransactionService.RefreshReason refreshReason) {
        // fromCallable defers creating or reusing the shared refresh until subscription, so a
        // Single built now and subscribed later joins whatever request is in flight at that
        // moment. flatMap unwraps it, and firstOrError takes its first record.
        return Observable.fromCallable(() -> createRefreshPendingTransactionObservable(refreshReason))
                .flatMap(s -> s)
                .firstOrError();
    }

    @Override
    public Single<Transaction3> approveTransaction(final TransactionRecord pendingTransaction, String pin) {
        // Completes the transaction with the PIN, then updates balances and re-emits the
        // completion response through toSingle. The success event is sent only after both steps
        // succeed. The mapper turns code 1 into createError(0, error). On failure,
        // authorization_id is added to the event built by createErrorEvent.
        return pendingTransactionDao.completeTransaction(pendingTransaction.transactionId(), pin)
                .flatMap(response ->
                        updateBalances(userDao, eventTracker)
                                .toSingle(() -> response))
                .doOnSuccess(t -> {
                    createPendingTransactionTrackEvent("Authorization Approved OK", pendingTransaction)
                            .withProperty("authorisation_action", AUTHORISATIONS_ACTION_APPROVE)
                            .send();
                })
                .compose(t -> handleErrors(t, error ->
                        error.code() == 1
                                ? Single.error(createError(0, error))
                                : null))
                .compose(this::prepare)
                .doOnError(t -> createErrorEvent(t, "Authorization Approved Failed")
                        .withProperty("authorization_id", pendingTransaction.transactionId())
                        .send());
    }

    @Override
    public Completable rejectTransaction(final TransactionRecord pendingTransaction) {
        return pendingTransactionDao.declineTransaction(pendingTransaction.transactionId())
                .doOnComplete(() -> {
                    // The success event is sent only when the decline call completes; failures are
                    // tracked with the transaction id below.
                    createPendingTransactionTrackEvent("Authorization Rejected OK", pendingTransaction)
                            .withProperty("authorisation_action", AUTHORIZATION_ACTION_REJECT)
                            .send();
                })
                .compose(this::prepare)
                .compose(t -> handleErrors(t, null))
                .doOnError(t -> createErrorEvent(t, "Authorization Rejected Failed")
                        .withProperty("authorization_id", pendingTransaction.transactionId())
                        .send());
    }

    @Override
    public Completable refreshPendingTransactions(RefreshReason refreshReason) {
        // The record is discarded; an empty pending list still ends this Completable with
        // ApiException code 1.
        return getPendingTransaction(refreshReason)
                .ignoreElement();
    }
}
