/*
 * Contract for international money transfer and KYC operations as reactive calls: each read
 * returns a Single and the KYC update returns a Completable, so callers subscribe to run the
 * request.
 */
package com.dorvetec.tigomoney.model;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface ImtService {

    Single<LevelInfo> getKycLevel();

    Single<ProviderList> getImtProviders();

    Completable updateKycInfo(IdentityProfile identityProfile);

    Single<TransactionInfo> getOrderDetails(String orderId, Provider imtProvider);

    Single<Transaction3> claimImt(Provider imtProvider, TransactionInfo orderDetails, String transactionId, long fee);

}
