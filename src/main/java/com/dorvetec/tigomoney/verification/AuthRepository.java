/*
 * Contract for token issue, token refresh, KYC lookup and the sign-up variants, each emitting an
 * ApiResponse that wraps the server result.
 */
package com.dorvetec.tigomoney.verification;

import com.dorvetec.tigomoney.data.dao.remote.KycData;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.model2.ApiResponse;

import io.reactivex.Observable;

public interface AuthRepository
{
	Observable<ApiResponse<PlanToken>> token(String pin, String msisdn, String status);

	Observable<ApiResponse<PlanToken>> refreshToken();

	Observable<ApiResponse<KycData>> getKyc(String msisdn, String birthDate, String nationalId, String status);

	/**
	 * Registers with a pin plus an external OAuth token and its expiry, unlike registerNewUserBo,
	 * which takes neither.
	 */
	Observable<ApiResponse<PlanToken>> registerJuvoUser(String msisdn, String pin, String tigoOauthToken,
			String tigoOauthExpiresAt, String status);

	Observable<ApiResponse<PlanToken>> registerNewUser(String msisdn, String birthDate, String nationalId,
			String pin, String email, String tigoOauthToken, String tigoOauthExpiresAt,
			String status);

	/**
	 * Sign-up with a national id, names, birth date and email, and no pin or sign-in token.
	 */
	Observable<ApiResponse<PlanToken>> registerNewUserBo(String msisdn, String nationalId, String firstName,
			String lastName, String birthDate, String email);
}
