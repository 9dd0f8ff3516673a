package com.dorvetec.tigomoney.model;

import io.reactivex.Single;

import java.util.List;

/**
 * Top-up operations: the amounts on offer, the fee of one and sending it.
 */
public interface TopUpService {

    Single<List<Measure>> getAvailableTopUps();

    Single<Transaction3> sendTopUp(long amount, String anotherNumber, String priceModel, String pin);

    /**
     * Quotes the fee for an amount and number, the same pair that sendTopUp takes.
     */
    Single<FeeRule> getFees(long amount, String anotherNumber);
}
