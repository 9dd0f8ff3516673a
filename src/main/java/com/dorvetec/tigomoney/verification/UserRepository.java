/*
 * Contract for the signed-in user's profile, balances and pin changes; balances can be fetched
 * once, read from a cache or updated, or observed as timestamped cached values.
 */
package com.dorvetec.tigomoney.verification;

import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.model.Registrant;
import com.dorvetec.tigomoney.model2.Timestamped;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

public interface UserRepository
{
	Single<Balance> getUserBalances();

	/**
	 * Unlike changePin, names the msisdn explicitly and takes a temporary pin as the current one.
	 */
	Completable changeTemporaryPin(String msisdn, String tmpPin, String newPin);

	Completable changePin(String currentPin, String newPin);

    Single<Registrant> getUserInfo();

	Single<Balance> getCachedBalancesOrUpdate();

	Observable<Timestamped<Balance>> observeBalancesCache();
}
