package com.dorvetec.tigomoney.model;

import g.a.b;
import g.a.y;

/**
 * Integration operations for IMT providers, orders and KYC level.
 */
public interface ImtService {

    y<LevelInfo> getKycLevel();

    y<ImtProviderList> getImtProviders();

    b updateKycInfo(IdentityProfile identityProfile);

    y<OrderDetails> getOrderDetails(String orderId, ImtProvider imtProvider);

    /**
     * The order details must come from getOrderDetails for the same provider.
     */
    y<TransactionResult> claimImt(ImtProvider imtProvider, OrderDetails orderDetails, String code, long agentId);

}
