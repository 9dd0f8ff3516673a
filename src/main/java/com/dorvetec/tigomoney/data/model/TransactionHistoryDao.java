package com.dorvetec.tigomoney.data.model;

import com.dorvetec.tigomoney.model.Transaction2;

import io.reactivex.Single;

import java.util.List;

/**
 * The server's transaction history between two dates (as the server formats them).
 */
public interface TransactionHistoryDao {

    /**
     * The caller formats start and end; they are passed on unchanged.
     */
    Single<List<Transaction2>> getTransactionsHistory(String start, String end);
}
