/*
 * Declares the contract for pending transaction records: an Observable of record events, a
 * Completable refresh tagged with a RefreshReason, and rejection as a Completable. Approval takes
 * a code and yields a Transaction3 through a Single.
 */
package com.dorvetec.tigomoney.services;

import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.TransactionRecord;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

public interface TransactionService {

    /**
     * Stream of pending transaction records; the Observable can emit many events over time.
     */
    Observable<TransactionRecord> observePendingTransactionEvents();
    Completable refreshPendingTransactions(RefreshReason reason);
    Completable rejectTransaction(TransactionRecord transaction);
    Single<Transaction3> approveTransaction(TransactionRecord transaction, String code);

    enum RefreshReason {
        SMS_NOTIFICATION,
        MANUAL_REFRESH,
        AUTO_REFRESH,
        APP_START,
    }
}
