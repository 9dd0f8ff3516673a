/*
 * Callable that, when called, passes the transaction it was constructed with to
 * TransactionRepositoryImpl.handleTransaction and then returns that same transaction.
 */
package com.dorvetec.tigomoney.data.repository;

import com.dorvetec.tigomoney.data.model.Transaction;

import java.util.concurrent.Callable;

public final class ValueCallable implements Callable {
    public final Transaction transaction;

    public ValueCallable(Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public final Object call() throws Exception {
        Transaction transaction = this.transaction;
        TransactionRepositoryImpl.handleTransaction(transaction);
        return transaction;
    }
}
