/*
 * Changes a temporary PIN for the msisdn in the fragment arguments and then registers the account
 * with the new PIN. The returned Completable finishes only after both calls succeed, and on
 * success the host activity goes home.
 */
package com.dorvetec.tigomoney.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.verification.AuthRepository;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.ui.home.BaseChangePinFrag;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.SharedPrefs;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;

import hn.tigo.mfsapp.R;

public class ChangeTempPinFrag extends BaseChangePinFrag {

    private AuthRepository authRepository = RepositoryFactory.getAuthRepository();

    @Override
    public Completable changePin(String newPin, String oldPin) {
        Bundle args = getArguments();
        String msisdn = AccountArgs.getMsisdn(args);
        SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        // andThen builds the register step lazily, so it runs only after the PIN change completes;
        // an error from the change skips registration and fails the result.
        MainActivity.Status2 status = AccountArgs.getStatus(args);

        // In El Salvador, where the current-PIN field is hidden, the session PIN is sent as the old PIN.
        return userRepository.changeTemporaryPin(msisdn, CountryRules.isElSalvador() ? SessionData.getPin() : oldPin, newPin)
                .andThen(Completable.create(emitter -> registerJuvoAccount(msisdn, newPin, sharedPrefs, status, emitter)));
    }

    /**
     * The status must be non-null, as its lower-cased name is sent; for example, FULLREGISTER goes
     * out as fullregister. The stored auth token and its expiry are read from SharedPrefs.
     */
    private void registerJuvoAccount(String msisdn, String newPin, SharedPrefs sharedPrefs, MainActivity.Status2 status, CompletableEmitter callback) throws Exception {
        // The callback completes on success; a failed register passes its error to the callback.
        authRepository.registerJuvoUser(msisdn,newPin, sharedPrefs.getTigoIDAuthToken(), sharedPrefs.getTigoIdAuthTokenExpiresIn(), status.name().toLowerCase())
                .subscribe(user -> callback.onComplete(), error -> callback.onError(error));
    }

    @Override
    protected void onChangePinSuccess() {
        ((MainActivity) getJuvoActivityOrNull()).goHome();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_change_temp_pin_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relabels the current-PIN field inherited from the base fragment as the temporary PIN.
        mCurrentLayout.setHint(getString(R.string.temp_pin_hint));

    }
}
