package com.dorvetec.tigomoney.services;

import com.dorvetec.tigomoney.data.model.ApprovedTransaction;
import com.dorvetec.tigomoney.model.TransactionRecord;

import g.a.p;
import g.a.y;

public interface TransactionService {

    /**
     * Stream of pending transaction records; the p type can emit many events over time.
     */
    p<TransactionRecord> observePendingTransactionEvents();
    /**
     * Each refresh carries the reason that triggered it, so callers can tell SMS, manual, timed
     * and start-up refreshes apart.
     */
    g.a.b refreshPendingTransactions(RefreshReason reason);
    g.a.b rejectTransaction(TransactionRecord transaction);
    /**
     * Approval needs the code and yields the approved transaction; rejecting yields only
     * completion or an error.
     */
    y<ApprovedTransaction> approveTransaction(TransactionRecord transaction, String code);

    enum RefreshReason {
        SMS_NOTIFICATION,
        MANUAL_REFRESH,
        AUTO_REFRESH,
        APP_START,
    }
}
