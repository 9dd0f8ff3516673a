/*
 * Mobile top-up calls: listing the available top-ups, getting the fee rule for an amount and
 * sending a top-up. Each is made on the authorised service and passed through handleErrors. The
 * device id given at construction is sent with every top-up.
 */
package com.dorvetec.tigomoney.api.remote;

import com.dorvetec.tigomoney.model.FeeRule;
import com.dorvetec.tigomoney.model.Measure;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.TopUpService;
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider;
import com.dorvetec.tigomoney.network.api.TigoMoneyApi;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;
import java.util.UUID;

public class TopUpRemote extends BaseRemote implements TopUpService {

    /**
     * Type value that getFees passes to getTransactionFeeByType; it is package-visible.
     */
    static final String TOP_UP_TYPE = "topup";

    /**
     * Set once in the constructor and sent unchanged with every sendTopUp request.
     */
    private final String deviceUid;


    public TopUpRemote(
            final ServiceProvider serviceProvider,
            final String deviceUid) {
        super(serviceProvider);
        this.deviceUid = deviceUid;
    }


    @Override
    public Single<List<Measure>> getAvailableTopUps() {
        return serviceProvider.getAuthorisedService()
                .flatMap(TigoMoneyApi::getTopUps)
                .compose(upstream -> handleErrors(upstream, null));
    }

    @Override
    public Single<Transaction3> sendTopUp(
            final long amount,
            final String anotherNumber,
            final String priceModel,
            final String verificationCode) {
        return serviceProvider.getAuthorisedService()
                .flatMap(api -> api.sendTopUp(amount,
                        UUID.randomUUID()
                                .toString(),
                        anotherNumber,
                        priceModel,
                        deviceUid,
                        verificationCode))
                .compose(e -> handleErrors(e,
                        restException -> {
                            // A 403 on top-up maps to type 0 with the parsed body, unlike bill pay
                            // and pending completion, which use 1. Other statuses go to the
                            // default mapping.
                            if (restException.code() == 403)
                                return Observable.error(createError(0, restException));
                            return null;
                        }));
    }

    @Override
    public Single<FeeRule> getFees(
            final long amount,
            final String anotherNumber) {
        return serviceProvider.getAuthorisedService()
                .flatMap(api -> api.getTransactionFeeByType(amount, TOP_UP_TYPE, anotherNumber))
                .compose(upstream -> handleErrors(upstream, null));
    }

}
