/*
 * Declares Single loads of transaction history, one conditioned on an empty cache, and an
 * Observable of the cached list.
 */
package com.dorvetec.tigomoney.services;

import com.dorvetec.tigomoney.model.Transaction2;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface TransactionHistoryService {


    Single<List<Transaction2>> loadTransactionsHistory();
    Single<List<Transaction2>> loadTransactionsHistoryIfCacheIsEmpty();
    Observable<List<Transaction2>> observerTransactionsHistoryCache();
}
