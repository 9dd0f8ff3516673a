package com.dorvetec.tigomoney.verification;

import com.dorvetec.tigomoney.data.dao.remote.KycData;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.model2.ApiResponse;

import io.reactivex.Observable;

/**
 * Login, refresh, KYC lookup and sign-up flows, each returning its result wrapped in ApiResponse.
 */
public interface AuthRepository
{
	Observable<ApiResponse<PlanToken>> token(String email, String MSISDN, String registrationToken);

	Observable<ApiResponse<PlanToken>> refreshToken();

	Observable<ApiResponse<KycData>> getKyc(String msisdn, String lastIdNumber, String fullIdNumber, String cva);

	Observable<ApiResponse<PlanToken>> registerJuvoUser(String msisdn, String registrationCode, String password,
			String pinId, String countryCode);

	Observable<ApiResponse<PlanToken>> registerNewUser(String msisdn, String registrationCode, String cva,
			String lastIdNumber, String fullIdNumber, String password, String juvoPin,
			String countryCode);

	/**
	 * Same as registerNewUser without the juvo pin and country code.
	 */
	Observable<ApiResponse<PlanToken>> registerNewUserBo(String msisdn, String registrationCode, String cva,
			String lastIdNumber, String fullIdNumber, String password);
}
