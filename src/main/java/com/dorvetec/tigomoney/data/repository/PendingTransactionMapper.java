package com.dorvetec.tigomoney.data.repository;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Stateless singleton mapper that passes each observable to handlePendingTransaction and returns
 * it unchanged.
 */
public final class PendingTransactionMapper implements n_2 {
    public static final PendingTransactionMapper INSTANCE = new PendingTransactionMapper();

    private PendingTransactionMapper() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        Observable observable = (Observable) obj;
        TransactionRepositoryImpl.handlePendingTransaction(observable);
        return observable;
    }
}
