package com.dorvetec.tigomoney.model;

import java.util.List;

/**
 * Methods for completing and declining pending transactions
 */
public interface TransactionService {
    /**
     * Both constants share the value 1, so they can't be told apart by value.
     */
    int INVALID_SECURITY_CODE = 1;
    int EMPTY = 1;

    /**
     * @return pending transactions
     */
    io.reactivex.Single<List<TransactionRecord>> getPendingTransactions();

    /**
     * @param transactionId id of the transaction
     * @param securityCode  security code for the transaction
     * @return the completed transaction
     */
    io.reactivex.Single<Transaction3> completeTransaction(String transactionId,
                                            String securityCode);

    /**
     * @param transactionId id of the transaction
     */
    io.reactivex.Completable declineTransaction(String transactionId);
}
