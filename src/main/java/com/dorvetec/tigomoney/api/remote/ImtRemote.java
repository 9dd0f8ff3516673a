/*
 * International money transfer and KYC calls. Each method takes the authorised service from the
 * inherited ServiceProvider, makes one request and maps any failure with the default rules of
 * handleErrors, since none of them passes a mapper. claimImt builds its request from the fields of
 * a TransactionInfo together with the chosen provider and the caller's fee and transaction id.
 */
package com.dorvetec.tigomoney.api.remote;

import com.dorvetec.tigomoney.model.IdentityProfile;
import com.dorvetec.tigomoney.model.ImtService;
import com.dorvetec.tigomoney.model.LevelInfo;
import com.dorvetec.tigomoney.model.Provider;
import com.dorvetec.tigomoney.model.ProviderList;
import com.dorvetec.tigomoney.model.TransactionInfo;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider;
import com.dorvetec.tigomoney.network.api.TigoMoneyApi;

import io.reactivex.Completable;
import io.reactivex.Single;

public class ImtRemote extends BaseRemote
        implements ImtService {

    public ImtRemote(ServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public Single<Transaction3> claimImt(
            final Provider imtProvider,
            final TransactionInfo orderDetails,
            final String transactionId,
            final long fee) {
        // The claim copies the order id, both amounts, both currencies and the receiver's first
        // and last name from orderDetails, then adds the fee, the provider id and transactionId.
        // orderDetails.receiver() is dereferenced twice, so it must be non-null.
        return serviceProvider.getAuthorisedService()
                .flatMap(api -> api.claimImt(orderDetails.id(),
                        orderDetails.localAmount(),
                        orderDetails.originalAmount(),
                        fee,
                        orderDetails.localCurrency(),
                        orderDetails.originalCurrency(),
                        orderDetails.receiver().firstName(),
                        orderDetails.receiver().lastName(),
                        imtProvider.id(),
                        transactionId))
                .compose(upstream -> handleErrors(upstream, null));
    }

    @Override
    public Single<ProviderList> getImtProviders() {
        return serviceProvider.getAuthorisedService()
                .flatMap(TigoMoneyApi::getImtProviders)
                .compose(upstream -> handleErrors(upstream, null));
    }

    @Override
    public Single<LevelInfo> getKycLevel() {
        return serviceProvider.getAuthorisedService()
                .flatMap(TigoMoneyApi::getKycLevel)
                .compose(upstream -> handleErrors(upstream, null));
    }

    @Override
    public Single<TransactionInfo> getOrderDetails(
            String orderId,
            Provider imtProvider) {
        // The order is requested by orderId together with imtProvider.id(), so imtProvider must be
        // non-null.
        return serviceProvider.getAuthorisedService()
                .flatMap(api -> api.getImtOrder(orderId, imtProvider.id()))
                .compose(upstream -> handleErrors(upstream, null));
    }

    @Override
    public Completable updateKycInfo(IdentityProfile identityProfile) {
        // flatMapCompletable makes the result a Completable, so the Completable overload of
        // handleErrors applies and the subscriber sees only completion or a mapped ApiException.
        return serviceProvider.getAuthorisedService()
                .flatMapCompletable(api -> api.updateKyc(identityProfile))
                .compose(upstream -> handleErrors(upstream, null));
    }

}
