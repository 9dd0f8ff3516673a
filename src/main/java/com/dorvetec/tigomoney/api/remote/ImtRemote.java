package com.dorvetec.tigomoney.api.remote;

import com.dorvetec.tigomoney.model.IdentityProfile;
import com.dorvetec.tigomoney.model.ImtProvider;
import com.dorvetec.tigomoney.data.model.ImtProviderList;
import com.dorvetec.tigomoney.model.ImtService;
import com.dorvetec.tigomoney.model.LevelInfo;
import com.dorvetec.tigomoney.model.OrderDetails;
import com.dorvetec.tigomoney.data.model.TransactionResult;
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider;
import com.dorvetec.tigomoney.network.api.TigoMoneyApi;

import g.a.b;
import g.a.y;

public class ImtRemote extends BaseRemote
        implements ImtService {

    public ImtRemote(ServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public y<TransactionResult> claimImt(
            final ImtProvider imtProvider,
            final OrderDetails orderDetails,
            final String code,
            final long agentId) {
        // Fails with a NullPointerException if the order has no receiver; BaseRemote then maps it
        // to -5.
        return serviceProvider.getAuthorisedService()
                .l(api -> api.claimImt(orderDetails.id(),
                        orderDetails.localAmount(),
                        orderDetails.originalAmount(),
                        agentId,
                        orderDetails.localCurrency(),
                        orderDetails.originalCurrency(),
                        orderDetails.receiver().firstName(),
                        orderDetails.receiver().lastName(),
                        imtProvider.id(),
                        code))
                .d(upstream -> handleErrors(upstream, null));
    }

    @Override
    public y<ImtProviderList> getImtProviders() {
        return serviceProvider.getAuthorisedService()
                .l(TigoMoneyApi::getImtProviders)
                .d(upstream -> handleErrors(upstream, null));
    }

    @Override
    public y<LevelInfo> getKycLevel() {
        return serviceProvider.getAuthorisedService()
                .l(TigoMoneyApi::getKycLevel)
                .d(upstream -> handleErrors(upstream, null));
    }

    @Override
    public y<OrderDetails> getOrderDetails(
            String orderId,
            ImtProvider imtProvider) {
        // The provider id scopes the order lookup, so the same order id may differ per provider.
        return serviceProvider.getAuthorisedService()
                .l(api -> api.getImtOrder(orderId, imtProvider.id()))
                .d(upstream -> handleErrors(upstream, null));
    }

    @Override
    public b updateKycInfo(IdentityProfile identityProfile) {
        return serviceProvider.getAuthorisedService()
                .m(api -> api.updateKyc(identityProfile))
                .h(upstream -> handleErrors(upstream, null));
    }

}
