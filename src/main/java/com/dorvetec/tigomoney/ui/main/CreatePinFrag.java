/*
 * Collects a new PIN during registration and registers the user with the msisdn, date of birth,
 * national id and status from the arguments, plus the stored auth token data. onCreateView must
 * run first, since it reads the required status that onContinue sends. While the register call
 * runs, the keyboard is hidden and loading is shown. A successful response stores the msisdn and
 * PIN in SessionData, saves the plan token and starts home; a failed response or an error shows a
 * dialog and calls onFailure. Destroying the view disposes the call.
 */
package com.dorvetec.tigomoney.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.verification.AuthRepository;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.ui.JuvoDialogs;

import io.reactivex.disposables.Disposable;

import hn.tigo.mfsapp.R;

import java.util.Objects;

/**
 * Lets a newly registering user create a PIN, then registers the account with it.
 * Expects msisdn, dob, national id and status in its arguments.
 */
public class CreatePinFrag extends PinFrag {
    private final AuthRepository authRepository = RepositoryFactory.getAuthRepository();
    private MainActivity.Status2 status;
    /**
     * Held so onDestroyView can dispose the pending register call; it stays null until onContinue
     * gets past validation.
     */
    private Disposable subscription;

    public CreatePinFrag() {
        maskPins = true;
    }

    /**
     * A completed call can still carry a failure, and isSuccessful splits the two cases. Both
     * paths send the same analytics fields, with the failure path adding the error.
     */
    private void onRegisterResult(String msisdn, String dob, String nationalId, String newPin, ApiResponse<PlanToken> response) throws Exception {
        if(response.isSuccessful()) {
            com.dorvetec.tigomoney.util.analytics.Analytics.newEventBuilder(getContext(), "Registration Create Account Success")
                    .put("msisdn", msisdn)
                    .put("name", SessionData.getFirstName())
                    .put("lastName", SessionData.getLastName())
                    .put("dob", dob)
                    .put("id", nationalId)
                    .send();

            PlanToken planToken = response.data;

            // The session msisdn and PIN are set before the token is saved and home is started.
            SessionData.setMsisdn(msisdn);
            SessionData.setPin(newPin);

            saveUser(planToken);
            getMainActivity().startHome(MainActivity.Status2.FULLREGISTER);
        }
        else {
            com.dorvetec.tigomoney.util.analytics.Analytics.newEventBuilder(getContext(), "Registration Create Account Failed")
                    .put("msisdn", msisdn)
                    .put("name", SessionData.getFirstName())
                    .put("lastName", SessionData.getLastName())
                    .put("dob", dob)
                    .put("id", nationalId)
                    .put("error", response.error)
                    .send();

            // Falls back to the generic retry text when the response has no error object.
            String errorMsg = response.error == null ?
                    getString(R.string.error_please_try_again) : response.error.getErrorMessage();

            JuvoDialogs.showMessageDialog(getActivity(), "", errorMsg);
            onFailure();
        }
    }

    /**
     * Handles a call that fails outright, as opposed to an unsuccessful response, passing a
     * fallback message resource along with the throwable.
     */
    private void onRegisterError(Throwable e) throws Exception {
        JuvoDialogs.showErrorDialog(getContext(), e, R.string.error_creating_acct_call611);
        onFailure();
    }

    /**
     * The disposable argument is unused; the field is set from the value subscribe returns
     * instead.
     */
    private void onRegisterStart(Disposable disposable) throws Exception {
        hideKeyboard(getView());
        showLoading();
    }

    @Override
    void onContinue(Button button) {
        // Invalid input ends the attempt through onFailure before the alert is shown, and no
        // request is sent.
        if (!isInputValid()) {
            onFailure();
            JuvoDialogs.showAlert(getContext(), R.string.error_dialog_title, R.string.error_invalid_pin);
            return;
        }

        hideKeyboard(getView());
        Bundle args = getArguments();

        // Each argument is required; a missing one throws NullPointerException here, before any
        // request is made.
        String msisdn = Objects.requireNonNull(AccountArgs.getMsisdn(args));
        String dob = Objects.requireNonNull(RegistrationArgs.getDob(args));
        String id = Objects.requireNonNull(RegistrationArgs.getNationalId(args));
        String newPin = getPin();

        timber.log.Timber.d("%s.onContinue msisdn: %s", tag, msisdn);
        timber.log.Timber.d("%s.onContinue dob: %s", tag, dob);
        timber.log.Timber.d("%s.onContinue nationalId: %s", tag, id);
        // The PIN is logged only as a mask; the other values are logged as is.
        timber.log.Timber.d("%s.onContinue newPin: %s", tag, "****");

        // doOnSubscribe hides the keyboard and shows loading as the call starts. doOnTerminate
        // runs onFinish when the call ends with a result or an error, but not when it is disposed.
        subscription = authRepository
                .registerNewUser(msisdn, dob, id, newPin, null,
                        tigoIdStore.getTigoIDAuthToken(), tigoIdStore.getTigoIdAuthTokenExpiresIn(), status.name().toLowerCase())
                .doOnSubscribe(d -> onRegisterStart(d))
                .doOnTerminate(this::onFinish)
                .subscribe(response -> onRegisterResult(msisdn, dob, id, newPin, response),
                        ex -> onRegisterError(ex));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mLogo.setVisibility(View.GONE);
        mTitleText.setText(getString(R.string.main_regacct_makepin_text));
        mSubtitleText.setText(getString(R.string.main_regacct_makepin_sub));
        mTitleText.setVisibility(View.VISIBLE);
        mSubtitleText.setVisibility(View.VISIBLE);
        mPinDesc.setVisibility(View.VISIBLE);
        mAlternateLink.setVisibility(View.GONE);

        Bundle args = getArguments();
        // The status comes from the arguments and must be present; it is kept in a field for
        // onContinue.
        status = Objects.requireNonNull(AccountArgs.getStatus(args));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        com.dorvetec.tigomoney.util.analytics.Analytics.trackScreen(getContext(), "Registration Create Pin");
        // Keeps the soft keyboard shown while the PIN is entered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Disposing when the view is destroyed drops any register result that arrives after that.
        disposeAll(subscription);
        super.onDestroyView();
    }
}
