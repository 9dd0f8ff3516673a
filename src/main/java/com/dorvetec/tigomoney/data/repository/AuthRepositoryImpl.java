/*
 * Signs users in and registers them through the static MfsService endpoints, transforming the pin
 * with the StringTransform first. When the transform returns null, the encrypted argument is null
 * and the plain pin travels in a separate argument; when it succeeds, that plain argument is null.
 * Sign-in and the two registrations that handle their response run on the background scheduler. On
 * the UI scheduler they then record the outcome through handleTokenResponse or
 * handleTokenResponseBo, which store the token and the session msisdn, and the pin in the first
 * case.
 */
package com.dorvetec.tigomoney.data.repository;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.session.SessionPreferences;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.data.dao.remote.KycData;
import com.dorvetec.tigomoney.model.MfsService;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.verification.AuthRepository;
import com.dorvetec.tigomoney.util.AuthManager;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.StringTransform;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * Performs login functionality
 */
public class AuthRepositoryImpl extends BaseRepository implements AuthRepository {

    /**
     * Source of the TigoID auth token and its expiry, which token() forwards with each sign-in.
     */
    private final SessionPreferences localStorage;
    private final StringTransform dataEncryptor;

    /**
     * The TigoID token and expiry are read from localStorage when this method is called, not when
     * the result is subscribed.
     */
    @Override
    public Observable<ApiResponse<PlanToken>> token(final String plainPin, String plainMsisdn, final String status) {
        String encryptedPin = dataEncryptor.transform(plainPin);
        return MfsService.getUserAuthToken(plainMsisdn,
                encryptedPin,
                localStorage.getTigoIDAuthToken(),
                localStorage.getTigoIdAuthTokenExpiresIn(),
                status,
                encryptedPin == null ? plainPin : null
        )
                .compose(this::prepare)
                .doOnNext(response -> handleTokenResponse(response, plainMsisdn, plainPin));
    }

    @Override
    public Observable<ApiResponse<KycData>> getKyc(String msisdn, String birthDate, String nationalId, String status) {
        // Returned as MfsService gives it: this method applies no scheduling, error conversion or
        // session update.
        return MfsService.getKyc(msisdn, birthDate, nationalId, status);
    }

    @Override
    public Observable<ApiResponse<PlanToken>> registerJuvoUser(String plainMsisdn, String plainPin, String tigoOauthToken, String tigoOauthExpiresAt, String status) {
        final String encryptedPin = dataEncryptor.transform(plainPin);
        return MfsService.registerJuvoUser(plainMsisdn,
                encryptedPin,
                encryptedPin == null ? plainPin : null,
                tigoOauthToken,
                tigoOauthExpiresAt,
                status)
                .compose(this::prepare)
                .doOnNext(response -> handleTokenResponse(response, plainMsisdn, plainPin));
    }

    @Override
    public Observable<ApiResponse<PlanToken>> registerNewUser(String plainMsisdn, String birthDate, String nationalId, String pin, String email, String tigoOauthToken, String tigoOauthExpiresAt, String status) {
        // Unlike registerJuvoUser, the response is neither scheduled nor handled here, so this
        // method stores no token or session data.
        final String encryptedPin = dataEncryptor.transform(pin);
        return MfsService.registerNewUser(plainMsisdn,
                birthDate,
                nationalId,
                encryptedPin,
                encryptedPin == null ? pin : null,
                email,
                tigoOauthToken,
                tigoOauthExpiresAt,
                status);
    }

    @Override
    public Observable<ApiResponse<PlanToken>> registerNewUserBo(String plainMsisdn, String nationalId, String firstName, String lastName, String birthDate, String email) {
        // Sends no pin, and an empty email is sent as null.
        return MfsService.registerNewUser(plainMsisdn,
                nationalId,
                firstName,
                lastName,
                birthDate,
                CharSequences.isEmpty(email) ? null : email)
                .compose(this::prepare)
                .doOnNext(response -> handleTokenResponseBo(response, plainMsisdn));
    }

    final void handleTokenResponse(ApiResponse<PlanToken> response, String plainMsisdn, final String plainPin) {
        // Example: outside El Salvador a failed response returns here and leaves the session
        // untouched. In El Salvador even a failed response falls through, so the msisdn and pin
        // are still stored, and the token too if data is present.
        if (!response.isSuccessful() && CountryRules.isNotElSalvador()) {
            return;
        }

        if (response.data != null) {
            AuthManager.storeToken(response.data);
        }

        SessionData.setMsisdn(plainMsisdn);
        SessionData.setPin(plainPin);
    }

    final void handleTokenResponseBo(ApiResponse<PlanToken> response, String msisdn) {
        // Only successful responses are recorded. Unlike handleTokenResponse, no pin is stored and
        // there is no country exception.
        if (!response.isSuccessful()) {
            return;
        }

        AuthManager.storeToken(response.data);
        SessionData.setMsisdn(msisdn);
    }

    public AuthRepositoryImpl(Scheduler backgroundScheduler,
                              Scheduler uiScheduler,
                              SessionPreferences localStorage,
                              StringTransform dataEncryptor) {
        super(backgroundScheduler, uiScheduler);
        this.localStorage = localStorage;
        this.dataEncryptor = dataEncryptor;
    }
}
