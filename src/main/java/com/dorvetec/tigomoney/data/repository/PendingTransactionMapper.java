/*
 * Singleton whose apply casts its argument to p, passes it to
 * TransactionRepositoryImpl.handlePendingTransaction, and returns that same object.
 */
package com.dorvetec.tigomoney.data.repository;

import g.a.f0.n_2;
import g.a.p;

public final class PendingTransactionMapper implements n_2 {
    public static final PendingTransactionMapper INSTANCE = new PendingTransactionMapper();

    private PendingTransactionMapper() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        p observable = (p) obj;
        TransactionRepositoryImpl.handlePendingTransaction(observable);
        return observable;
    }
}
