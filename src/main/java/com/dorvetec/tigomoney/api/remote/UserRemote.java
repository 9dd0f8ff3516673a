/*
 * User account calls: balances, profile, PIN change and temporary PIN change. Each is sent through
 * the inherited ServiceProvider and passed through handleErrors with the default mapping.
 */
package com.dorvetec.tigomoney.api.remote;

import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.model.Registrant;
import com.dorvetec.tigomoney.model.UserService;
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider;
import com.dorvetec.tigomoney.network.api.TigoMoneyApi;

import io.reactivex.Completable;
import io.reactivex.Single;

public class UserRemote extends BaseRemote
        implements UserService {

    public UserRemote(
            final ServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public Single<Balance> getUserBalances() {
        return serviceProvider.getAuthorisedService()
                .flatMap(TigoMoneyApi::getBalances)
                .compose(upstream -> handleErrors(upstream, null));
    }

    @Override
    public Completable changePin(final String pin) {
        // The one-argument changePin sends only the new pin, over the authorised service.
        return serviceProvider.getAuthorisedService()
                .flatMapCompletable(api -> api.changePin(pin))
                .compose(upstream -> handleErrors(upstream, null));
    }

    @Override
    public Completable changeTemporaryPin(final String msisdn,
                                final String tempPin,
                                final String newPin) {
        // Unlike every other call in this class, this one uses getUnauthorisedService. It passes
        // msisdn, tempPin, newPin and the literal "temporary_pin" to the four-argument changePin.
        return serviceProvider.getUnauthorisedService()
                .flatMapCompletable(api -> api.changePin(msisdn, tempPin, newPin, "temporary_pin"))
                .compose(upstream -> handleErrors(upstream, null));
    }

    @Override
    public Single<Registrant> getUserInfo() {
        return serviceProvider.getAuthorisedService()
                .flatMap(TigoMoneyApi::getUser)
                .compose(upstream -> handleErrors(upstream, null));
    }

}
