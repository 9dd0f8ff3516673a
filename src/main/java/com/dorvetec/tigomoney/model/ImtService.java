package com.dorvetec.tigomoney.model;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Integration operations for IMT providers, orders and KYC level.
 */
public interface ImtService {

    Single<LevelInfo> getKycLevel();

    Single<ImtProviderList> getImtProviders();

    Completable updateKycInfo(IdentityProfile identityProfile);

    Single<OrderDetails> getOrderDetails(String orderId, ImtProvider imtProvider);

    /**
     * The order details must come from getOrderDetails for the same provider.
     */
    Single<TransactionResult> claimImt(ImtProvider imtProvider, OrderDetails orderDetails, String code, long agentId);

}
