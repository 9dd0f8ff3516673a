package com.dorvetec.tigomoney.model;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Account operations of the signed-in user: balances, profile and PIN changes.
 */
public interface UserService {

    Single<Balance> getUserBalances();

    /**
     * Needs the signed-in session, unlike changeTemporaryPin. It completes with no value.
     */
    Completable changePin(String pin);

    /**
     * Runs without a session: the temporary PIN stands in for the login.
     */
    Completable changeTemporaryPin(String msisdn, String tempPin, String newPin);

    Single<Registrant> getUserInfo();
}
