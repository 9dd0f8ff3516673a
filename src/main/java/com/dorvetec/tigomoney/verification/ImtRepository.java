/*
 * Contract for receiving international transfers: list providers, look up an order, read and
 * update the user's KYC level, and claim the order. getOrderDetails yields the TransactionInfo
 * that claimImt later takes as its order, together with the same Provider.
 */
package com.dorvetec.tigomoney.verification;

import com.dorvetec.tigomoney.model.IdentityProfile;
import com.dorvetec.tigomoney.model.Provider;
import com.dorvetec.tigomoney.model.LevelInfo;
import com.dorvetec.tigomoney.model.TransactionInfo;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model2.ApiResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Date;
import java.util.List;

public interface ImtRepository
{

	Observable<ApiResponse<PlanToken>> refreshToken();

	Single<TransactionInfo> getOrderDetails(String orderId, Provider provider, String firstName,
			String lastName, long amount);

	/**
	 * KYC updates return Completable, so callers learn only success or failure and read the new
	 * level through getKycLevel.
	 */
	Completable updateKycInfo(Date expirationDate, IdentityProfile.Occupation occupation,
			String street, String neighborhood, String polygon);

	Single<LevelInfo> getKycLevel();

	Single<List<Provider>> getImtProviders();

	/**
	 * The request id goes as the claim's transaction id, with the quoted fee.
	 */
	Single<Transaction3> claimImt(Provider provider, TransactionInfo order, String requestId,
			long fee);
}
