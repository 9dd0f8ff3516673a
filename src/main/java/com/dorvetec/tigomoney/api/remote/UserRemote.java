package com.dorvetec.tigomoney.api.remote;

import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.model.Registrant;
import com.dorvetec.tigomoney.model.UserService;
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider;
import com.dorvetec.tigomoney.network.api.TigoMoneyApi;

import g.a.b;
import g.a.y;

public class UserRemote extends BaseRemote
        implements UserService {

    public UserRemote(
            final ServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public y<Balance> getUserBalances() {
        return serviceProvider.getAuthorisedService()
                .l(TigoMoneyApi::getBalances)
                .d(upstream -> handleErrors(upstream, null));
    }

    @Override
    public b changePin(final String pin) {
        return serviceProvider.getAuthorisedService()
                .m(api -> api.changePin(pin))
                .h(upstream -> handleErrors(upstream, null));
    }

    @Override
    public b changeTemporaryPin(final String msisdn,
                                final String tempPin,
                                final String newPin) {
        // Uses the unauthorised service because a temporary pin means the user cannot log in yet.
        return serviceProvider.getUnauthorisedService()
                .m(api -> api.changePin(msisdn, tempPin, newPin, "temporary_pin"))
                .h(upstream -> handleErrors(upstream, null));
    }

    @Override
    public y<Registrant> getUserInfo() {
        return serviceProvider.getAuthorisedService()
                .l(TigoMoneyApi::getUser)
                .d(upstream -> handleErrors(upstream, null));
    }

}
