/*
 * Immutable TransactionInfo value holding nine fields, with a Builder that collects them. The
 * amounts and fee are boxed Longs, and the two parties are PersonName, so any of them may be null.
 * toBuilder copies all nine fields into a fresh Builder, and build() always produces a
 * ParcelableTransaction, so a changed copy is made by toBuilder, one or more setters, then build()
 * without touching the original.
 */
package com.dorvetec.tigomoney.model;

/**
 * Immutable TransactionInfo value; the field names are the ones the Gson adapter renames.
 */
abstract class TransactionBase extends TransactionInfo {
    private final String id;
    private final String status;
    /**
     * Amounts and fee are Long rather than long, so a missing value stays null instead of turning
     * into 0.
     */
    private final Long localAmount;
    private final String localCurrency;
    private final Long originalAmount;
    private final String originalCurrency;
    private final Long fee;
    /**
     * The receiver and sender are shared as given, not copied.
     */
    private final PersonName receiver;
    private final PersonName sender;

    TransactionBase(String id, String status, Long localAmount, String localCurrency, Long originalAmount,
                    String originalCurrency, Long fee, PersonName receiver, PersonName sender) {
        this.id = id;
        this.status = status;
        this.localAmount = localAmount;
        this.localCurrency = localCurrency;
        this.originalAmount = originalAmount;
        this.originalCurrency = originalCurrency;
        this.fee = fee;
        this.receiver = receiver;
        this.sender = sender;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String status() {
        return status;
    }

    @Override
    public Long localAmount() {
        return localAmount;
    }

    @Override
    public String localCurrency() {
        return localCurrency;
    }

    @Override
    public Long originalAmount() {
        return originalAmount;
    }

    @Override
    public String originalCurrency() {
        return originalCurrency;
    }

    @Override
    public Long fee() {
        return fee;
    }

    @Override
    public PersonName receiver() {
        return receiver;
    }

    @Override
    public PersonName sender() {
        return sender;
    }

    /**
     * Copies every field into a new Builder, so for example
     * value.toBuilder().status("DONE").build() gives a new transaction with the same id, amounts,
     * fee and parties and only the status changed; the original keeps its own status.
     */
    @Override
    public TransactionInfo.Builder toBuilder() {
        return new Builder().id(id).status(status).localAmount(localAmount).localCurrency(localCurrency)
                .originalAmount(originalAmount).originalCurrency(originalCurrency).fee(fee)
                .receiver(receiver).sender(sender);
    }

    /**
     * Setters store their argument and return this for chaining; any field never set is null when
     * build() runs.
     */
    static class Builder extends TransactionInfo.Builder {
        private String id;
        private String status;
        private Long localAmount;
        private String localCurrency;
        private Long originalAmount;
        private String originalCurrency;
        private Long fee;
        private PersonName receiver;
        private PersonName sender;

        @Override
        public TransactionInfo build() {
            // Always builds the parcelable subclass, passing fields in the constructor's order:
            // id, status, localAmount, localCurrency, originalAmount, originalCurrency, fee,
            // receiver, sender.
            return new ParcelableTransaction(id, status, localAmount, localCurrency, originalAmount,
                    originalCurrency, fee, receiver, sender);
        }

        @Override
        public TransactionInfo.Builder id(String id) {
            this.id = id;
            return this;
        }

        @Override
        public TransactionInfo.Builder sender(PersonName sender) {
            this.sender = sender;
            return this;
        }

        @Override
        public TransactionInfo.Builder receiver(PersonName receiver) {
            this.receiver = receiver;
            return this;
        }

        @Override
        public TransactionInfo.Builder localCurrency(String localCurrency) {
            this.localCurrency = localCurrency;
            return this;
        }

        /**
         * Accepts null, which keeps the amount unset in the built value.
         */
        @Override
        public TransactionInfo.Builder localAmount(Long localAmount) {
            this.localAmount = localAmount;
            return this;
        }

        @Override
        public TransactionInfo.Builder originalCurrency(String originalCurrency) {
            this.originalCurrency = originalCurrency;
            return this;
        }

        @Override
        public TransactionInfo.Builder originalAmount(Long originalAmount) {
            this.originalAmount = originalAmount;
            return this;
        }

        @Override
        public TransactionInfo.Builder fee(Long fee) {
            this.fee = fee;
            return this;
        }

        @Override
        public TransactionInfo.Builder status(String status) {
            this.status = status;
            return this;
        }
    }
}
