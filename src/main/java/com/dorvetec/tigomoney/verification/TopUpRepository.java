/*
 * Contract for airtime top-ups: quote a fee for an amount and number, send the top-up with a
 * token, and keep a cached list of available options. refreshCachedAvailableTopUps completes
 * without a value, while getCachedAvailableTopUps emits the list as an Observable.
 */
package com.dorvetec.tigomoney.verification;

import com.dorvetec.tigomoney.model.FeeRule;
import com.dorvetec.tigomoney.model.Measure;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model2.ApiResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface TopUpRepository
{
	/**
	 * Shares a name with the constant in BillCompanyRepository but holds a different value, so the
	 * two are not interchangeable.
	 */
	int INVALID_SECURITY_CODE = 0;

	Observable<ApiResponse<PlanToken>> refreshToken();

	Single<Transaction3> sendTransaction(long amount, String msisdn, String token);

	Single<FeeRule> getFees(long amount, String msisdn);

	Completable refreshCachedAvailableTopUps();

	Observable<List<Measure>> getCachedAvailableTopUps();

}
