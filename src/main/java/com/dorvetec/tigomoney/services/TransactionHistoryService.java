package com.dorvetec.tigomoney.services;

import com.dorvetec.tigomoney.data.model.HistoryTransaction;

import g.a.p;
import g.a.y;

import java.util.List;

public interface TransactionHistoryService {


    /**
     * Loads the history list unconditionally, while the IfCacheIsEmpty variant only loads when
     * nothing is cached yet.
     */
    y<List<HistoryTransaction>> loadTransactionsHistory();
    y<List<HistoryTransaction>> loadTransactionsHistoryIfCacheIsEmpty();
    /**
     * Emits the cached history list, with new emissions as the cache changes.
     */
    p<List<HistoryTransaction>> observerTransactionsHistoryCache();
}
