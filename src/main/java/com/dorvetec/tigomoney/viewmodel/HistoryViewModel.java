package com.dorvetec.tigomoney.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.model.Charge;
import com.dorvetec.tigomoney.model.Transaction2;
import com.dorvetec.tigomoney.model2.Timestamped;
import com.dorvetec.tigomoney.services.TransactionHistoryService;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.verification.UserRepository;
import com.dorvetec.tigomoney.viewmodel.event.SingleEvent;
import com.dorvetec.tigomoney.viewmodel.livedata.DistinctLiveData;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

/**
 * Loads transaction history and balance and republishes both whenever their caches change.
 */
public class HistoryViewModel extends AutoDisposeViewModel {

    final Tracker analytics;
    final UserRepository balanceSource;
    final TransactionHistoryService historySource;

    private MutableLiveData<Balance> balance;
    private MutableLiveData<HistoryData> history;
    private MutableLiveData<Boolean> loading;
    private MutableLiveData<SingleEvent<ApiException>> errors;

    private Disposable zipSubscription;
    private Disposable historySubscription;
    private Disposable balanceSubscription;
    private boolean loadingStarted = false;

    public static class HistoryData {
        public final List<Transaction2> transactions;

        public final List<Charge> wallets;

        public HistoryData(List<Transaction2> transactions, Balance balance) {
            this.transactions = transactions;
            this.wallets = balance.wallets();
        }
    }

    public HistoryViewModel(Tracker analytics, TransactionHistoryService historySource,
                            UserRepository balanceSource) {
        this.balance = new MutableLiveData<>();
        this.history = new MutableLiveData<>();
        this.loading = new MutableLiveData<>();
        this.errors = new MutableLiveData<>();

        this.analytics = analytics;
        this.balanceSource = balanceSource;
        this.historySource = historySource;
    }

    /**
     * Re-subscribes to the caches first so cached data still reaches the screen after a failed
     * remote load.
     */
    private void onHistoryError(Throwable e) throws Exception {
        //Resubscribe to the cached history and balance:
        subscribeHistory();
        postError(e);

        analytics.event("History of transactions list display fail").send();
    }

    private void logHistoryDisplayed() throws Exception {
        analytics.event("History of transactions list displayed").send();
    }

    /**
     * Fetches remotely only when the history cache is empty; loading is shown on subscribe and
     * cleared on completion.
     */
    private void loadHistoryIfEmpty() {

        historySubscription = historySource
                .loadTransactionsHistoryIfCacheIsEmpty()
                .doOnSubscribe(this::onHistoryCacheLoadStarted)
                .doAfterTerminate(this::onHistoryCacheLoadFinished)
                .doOnError(this::onHistoryCacheError)
                .ignoreElement()
                .onErrorComplete()
                .subscribe();
    }

    private void onHistoryCacheLoadStarted(Disposable d) throws Exception {
        setLoading(true);
    }

    private void onHistoryCacheLoadFinished() throws Exception {
        setLoading(false);
    }

    private void onHistoryCacheError(Throwable e) throws Exception {
        //Resubscribe to the cached history and balance:
        subscribeHistory();
        postError(e);

        analytics.event("History of transactions list display fail").send();
    }

    private void onBalanceChanged(Timestamped<Balance> timestamped) throws Exception {
        setBalance(timestamped.value);
    }

    private void onHistoryLoadStarted(Disposable d) throws Exception {
        setLoading(true);
    }

    private void onHistoryLoadFinished() throws Exception {
        setLoading(false);
    }

    /**
     * Is set to true while history and balance data is loaded.
     */
    public DistinctLiveData<Boolean> observeLoading() {
        return DistinctLiveData.of(loading);
    }

    /**
     * Begins the flow to fetch history and balance. Only forces a remote reload
     * when a forced load is demanded, or the history data has never been fetched before.
     * <p>
     * Triggers refresh events in&nbsp;{@link #observeHistory()} and&nbsp;{@link #observeBalance()}.
     * In case of error the event is fired off and can be handled at&nbsp;{@link #observeErrors()}.
     *
     * @param forceLoad forces the data to be fetched from the remote source.
     */
    public void loadHistory(boolean forceLoad) {
        // Only the first call has an effect, even if a later call asks for a forced load.
        if (loadingStarted) {
            return;
        }

        //Launch the history load only once:
        loadingStarted = true;
        if (forceLoad) {
            loadTransactions();
        } else {
            loadHistoryIfEmpty();
        }

        //Subscribe to the cached history and balance:
        subscribeHistory();

        //Start to track the balance changed cache:
        balanceSubscription = balanceSource
                .observeBalancesCache()
                .subscribe(this::onBalanceChanged);
    }

    /**
     * Begins the flow to fetch history and balance.
     * <p>
     * Triggers a refresh event in&nbsp;{@link #observeHistory()}. In case of error the event is
     * fired off and can be handled at&nbsp;{@link #observeErrors()}.
     */
    public void loadTransactions() {
        // Skips when a history load is already running.
        if (isNotDisposed(historySubscription)) {
            return;
        }

        // History and balance are downloaded together and the load completes once both have
        // finished.
        List<Completable> list = Arrays.asList(
                historySource.loadTransactionsHistory().ignoreElement(),
                balanceSource.getUserBalances().ignoreElement()
        );

        //Launch an immediate download of both history and balance:
        historySubscription = Completable.merge(list)
                .doOnSubscribe(this::onHistoryLoadStarted)
                .doFinally(this::onHistoryLoadFinished)
                .doOnError(e -> onHistoryError(e))
                .doOnComplete(() -> logHistoryDisplayed())
                .onErrorComplete()
                .subscribe();
    }

    /**
     * Replaces any earlier subscription so only one combined stream feeds the history.
     */
    final void subscribeHistory() {
        if (isNotDisposed(zipSubscription)) {
            disposeAll(zipSubscription);
        }

        Observable<List<Transaction2>> historyUpdates = historySource.observerTransactionsHistoryCache();
        Observable<Balance> balanceUpdates = balanceSource.observeBalancesCache().map(timestamped -> timestamped.value);
        // combineLatest pairs each update with the latest value of the other cache, so every
        // history update is published with the current balance.
        zipSubscription = Observable.combineLatest(historyUpdates, balanceUpdates, HistoryData::new)
                .subscribe(this::setHistory);
    }

    final void setLoading(boolean l) {
        loading.setValue(l);
    }

    final void setBalance(Balance b) {
        balance.setValue(b);
    }

    final void setHistory(HistoryData history) {
        this.history.setValue(history);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposeAll(zipSubscription, historySubscription);
        disposeAll(balanceSubscription);
    }

    /**
     * Emits a Balance object as soon as the balance cache is updated with fresh data.
     * The host state is updated as a side-effect of {@linkplain #loadHistory(boolean) loading user history}.
     *
     * @see #loadHistory(boolean)
     */
    public DistinctLiveData<Balance> observeBalance() {
        return DistinctLiveData.of(balance);
    }

    /**
     * Emits api errors in case loading the history or balance fails.
     * Consumer host should present a relevant message.
     */
    public DistinctLiveData<SingleEvent<ApiException>> observeErrors() {
        return DistinctLiveData.of(errors);
    }

    final void postError(Throwable e) {
        errors.setValue(new SingleEvent<>(castToRepositoryError(e)));
    }

    public DistinctLiveData<HistoryData> observeHistory() {
        return DistinctLiveData.of(history);
    }
}
