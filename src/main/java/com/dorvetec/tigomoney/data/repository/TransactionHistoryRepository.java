/*
 * Keeps the latest transaction history in a BehaviorSubject. loadTransactionsHistory fetches a
 * window ending now, stores it and returns the stored value. The other methods read the subject,
 * fetching first only when it is still empty.
 */
package com.dorvetec.tigomoney.data.repository;

import com.dorvetec.tigomoney.data.model.TransactionHistoryDao;
import com.dorvetec.tigomoney.model.Transaction2;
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

    /**
     * Has no initial value, so hasValue() stays false until the first successful fetch.
     */
    final BehaviorSubject<List<Transaction2>> transactions = BehaviorSubject.create();
    private static final int HISTORY_DAYS_LIMIT = 29;

    public TransactionHistoryRepository(Scheduler subscribeScheduler, Scheduler observeScheduler, TransactionHistoryDao transactionHistoryDao) {
        super(subscribeScheduler, observeScheduler);
        this.transactionHistoryDao = transactionHistoryDao;
    }

    @Override
    public Single<List<Transaction2>> loadTransactionsHistory() {
        // The window runs from 29 days before now up to now; adding a negative DAY_OF_YEAR rolls
        // across year ends. For example, a call on day 100 of a year asks for day 71 to day 100.
        Calendar calendar = GregorianCalendar.getInstance();
        Date dateTo = calendar.getTime();

        calendar.add(Calendar.DAY_OF_YEAR, -HISTORY_DAYS_LIMIT);
        Date dateFrom = calendar.getTime();

        return refreshToken().firstOrError()
                .flatMap(response ->
                        transactionHistoryDao.getTransactionsHistory(DateUtils.format(dateFrom), DateUtils.format(dateTo))
                                .compose(this::prepare)
                                .doOnSuccess(transactions::onNext)
                                .compose(t -> handleErrors(t, null))
                                .flatMap(response1 -> getSingleFromCache()));
    }

    @Override
    public Single<List<Transaction2>> loadTransactionsHistoryIfCacheIsEmpty() {
        // hasValue() is read when this Single is built, not when it is subscribed; when the cache
        // is empty, it loads first and then reads the cache again.
        return Single.just(transactions.hasValue())
                .flatMap(hasCache -> hasCache
                        ? getSingleFromCache()
                        : loadTransactionsHistory().flatMap(result -> getSingleFromCache()));
    }

    final Single<List<Transaction2>> getSingleFromCache() {
        return observerTransactionsHistoryCache().firstOrError();
    }

    @Override
    public Observable<List<Transaction2>> observerTransactionsHistoryCache() {
        return transactions.compose(this::prepare);
    }
}
