package com.dorvetec.tigomoney.data.repository;

import com.dorvetec.tigomoney.data.model.HistoryTransaction;
import com.dorvetec.tigomoney.data.model.TransactionHistoryDao;
import com.dorvetec.tigomoney.services.TransactionHistoryService;
import com.dorvetec.tigomoney.util.DateUtils;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Transactions history Helper Repository. It represents a cached value of Transactions history from
 * server. Performs refresh and reads cache.
 */
public class TransactionHistoryRepository extends BaseRepository implements TransactionHistoryService {
    private final TransactionHistoryDao transactionHistoryDao;

    final BehaviorSubject<List<HistoryTransaction>> transactions = BehaviorSubject.f();
    /**
     * Together with today this spans 30 calendar days, e.g. a request today covers today back to
     * 29 days earlier.
     */
    private static final int HISTORY_DAYS_LIMIT = 29;

    public TransactionHistoryRepository(Scheduler subscribeScheduler, Scheduler observeScheduler, TransactionHistoryDao transactionHistoryDao) {
        super(subscribeScheduler, observeScheduler);
        this.transactionHistoryDao = transactionHistoryDao;
    }

    @Override
    public Single<List<HistoryTransaction>> loadTransactionsHistory() {
        Calendar calendar = GregorianCalendar.getInstance();
        Date dateTo = calendar.getTime();

        calendar.add(Calendar.DAY_OF_YEAR, -HISTORY_DAYS_LIMIT);
        Date dateFrom = calendar.getTime();

        // The fetched list is written to the cache and the caller then reads it back from the
        // cache instead of taking the response directly.
        return refreshToken().firstOrError()
                .l(response ->
                        transactionHistoryDao.getTransactionsHistory(DateUtils.format(dateFrom), DateUtils.format(dateTo))
                                .d(this::prepare)
                                .i(transactions::onNext)
                                .d(t -> handleErrors(t, null))
                                .l(response1 -> getSingleFromCache()));
    }

    @Override
    public Single<List<HistoryTransaction>> loadTransactionsHistoryIfCacheIsEmpty() {
        // Checks for a cached value at call time; only with no value does it hit the server.
        return Single.q(transactions.i())
                .l(hasCache -> hasCache
                        ? getSingleFromCache()
                        : loadTransactionsHistory().l(result -> getSingleFromCache()));
    }

    /**
     * Fails if the cache stream ends without a value; an empty cache otherwise waits for the first
     * load.
     */
    final Single<List<HistoryTransaction>> getSingleFromCache() {
        return observerTransactionsHistoryCache().firstOrError();
    }

    @Override
    public Observable<List<HistoryTransaction>> observerTransactionsHistoryCache() {
        return transactions.compose(this::prepare);
    }
}
