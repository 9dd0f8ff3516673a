package com.dorvetec.tigomoney.analytics;

/**
 * The transaction_type property of the analytics events.
 */
public enum TransactionType {
    BILL_PAY("bill_pay"),
    TOP_UP("top_up"),
    PENDING_TRANSACTION("pending_transaction");

    /**
     * key is the text that is sent, so renaming a constant leaves the events unchanged.
     */
    public final String key;

    TransactionType(String key) {
        this.key = key;
    }
}
