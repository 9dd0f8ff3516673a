/*
 * Base screen for changing a PIN. Subclasses supply the endpoint through changePin and the
 * follow-up through onChangePinSuccess. Fields are checked on focus loss, on the Done key and on
 * the change button. The button click then swaps itself for mLoading and subscribes to changePin,
 * and the result is tracked in analytics and shown as a success dialog or an error. When
 * CountryRules.isNotElSalvador is false, the current-PIN field is hidden and skipped in
 * validation.
 */
package com.dorvetec.tigomoney.ui.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.verification.UserRepository;
import com.dorvetec.tigomoney.ui.JuvoDialogs;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.analytics.Analytics;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import hn.tigo.mfsapp.R;

/**
 * This fragment handles the user rules of changing their password.
 */
public abstract class BaseChangePinFrag extends JuvoFragment implements View.OnFocusChangeListener, TextView.OnEditorActionListener {

    @BindView(R.id.edittext_current_pin)
    protected EditText mCurrentPin;
    @BindView(R.id.edittext_new_pin)
    protected EditText mNewPin;
    @BindView(R.id.edittext_confirm_pin)
    protected EditText mConfirmPin;
    @BindView(R.id.textlayout_current_pin)
    protected TextInputLayout mCurrentLayout;
    @BindView(R.id.textlayout_new_pin)
    protected TextInputLayout mNewLayout;
    @BindView(R.id.textlayout_confirm_pin)
    protected TextInputLayout mConfirmLayout;
    @BindView(R.id.progressbar)
    protected View mLoading;
    @BindView(R.id.button_change)
    protected Button mChangeButton;

    @BindView(R.id.pin_change_message)
    protected TextView mChangePinMessage;

    /**
     * Fetched from RepositoryFactory once, when each fragment instance is created.
     */
    protected final UserRepository userRepository = RepositoryFactory.getUserRepository();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fields stay null here; they are bound later, in onViewCreated.
        View view = inflater.inflate(R.layout.change_pin_frag, container, false);
        return view;
    }

    /**
     * Validates the fields, then hides mChangeButton and shows mLoading while the change request runs.
     * mLoading is hidden when the request ends; on error mChangeButton is shown again.
     */
    @OnClick(R.id.button_change)
    public void onChangeClick() {
        hideKeyboard(mChangeButton);
        // checkSessionAndRefresh exempts BaseChangePinFrag instances, so for this class it returns
        // true and the flow goes on.
        if (!checkSessionAndRefresh(null)) {
            return;
        }

        if (validateAllFields()) {
            final String currentPin = mCurrentPin.getText().toString();
            // The confirm field is passed as the new PIN; validateConfirmPin has already made sure
            // it equals the new-PIN field.
            final String confirmPin = mConfirmPin.getText().toString();

            mChangeButton.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);

            // The repository delivers the result on AndroidSchedulers.mainThread(), so hideLoading
            // and the result callbacks run on the main thread.
            disposables.add(
                    changePin(confirmPin, currentPin)
                            .unsubscribeOn(Schedulers.computation())
                            .doFinally(this::hideLoading)
                            .subscribe(this::showSuccessDialog, this::onChangePinError)
            );
        }
    }

    private void hideLoading() throws Exception {
        mLoading.setVisibility(View.GONE);
    }

    protected void onChangePinError(Throwable throwable) {
        // Shows the button again so the user can retry after the error message.
        showChangeButton();
        ErrorHandler.forActivity(getJuvoActivityOrNull()).handleErrorWithMessage(throwable, R.string.backend_error_something_happened);
        // The full error string is sent only for an ApiException; other errors are tracked with
        // null.
        Analytics.trackError(getContext(), "Change Pin Error", (throwable instanceof ApiException ? ((ApiException) throwable).fullErrorString : null));
        Analytics.trackScreenWithVersion(getContext(), "Change Password Result FAILED ");
    }

    private void showChangeButton() {
        mChangeButton.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
    }

    // this gets whatever the real endpoint is
    public abstract Completable changePin(String newPin, String currentPin);

    protected abstract void onChangePinSuccess();

    protected void showSuccessDialog() {
        Analytics.trackEvent(getContext(), "Change Pin Success");
        Analytics.trackScreenWithVersion(getContext(), "Change Password Result OK ");
        // The dialog's button calls the subclass's onChangePinSuccess; the empty resource leaves
        // the dialog with no body text.
        JuvoDialogs.showConfirm(getContext(), R.string.pin_change_success, R.string.empty,(dialog, which) -> onSuccessDialogOk(dialog, which), false);
    }

    private void onSuccessDialogOk(DialogInterface dialog, int which) {
        onChangePinSuccess();
    }

    private boolean validateAllFields() {
        // The current pin is only validated where it is shown.
        return (CountryRules.isNotElSalvador() ? validateCurrentPin() : true) && validateNewPin() && validateConfirmPin();
    }

    private boolean validateNewPin() {
        mNewLayout.setError(null);
        // Clears the old error first; "123" (length 3) fails and "1234" passes, and an empty field
        // fails.
        if (mNewPin.getText().toString().length() < 4) {
            mNewLayout.setError(getString(R.string.error_pin_length));
            return false;
        }
        return true;
    }

    private boolean validateConfirmPin() {
        mConfirmLayout.setError(null);
        // Length is checked before equality, so a short confirm PIN shows the length error, not
        // the mismatch error.
        if (mConfirmPin.getText().toString().length() < 4) {
            mConfirmLayout.setError(getString(R.string.error_pin_length));
            return false;
        }
        if (!mConfirmPin.getText().toString().equals(mNewPin.getText().toString())) {
            mConfirmLayout.setError(getString(R.string.error_pin_mismatch));
            return false;
        }
        return true;
    }

    private boolean validateCurrentPin() {
        mCurrentLayout.setError(null);
        if (mCurrentPin.getText().toString().length() < 4) {
            mCurrentLayout.setError(getString(R.string.error_pin_length));
            return false;
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done checks every field but does not submit; returning false leaves the action to the
        // default handling.
        if (EditorInfo.IME_ACTION_DONE  == actionId) {
            validateAllFields();
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Validates a field when focus leaves it, so errors appear before the button is
            // pressed.
            switch (v.getId()) {
                case R.id.edittext_current_pin:
                    if (CountryRules.isNotElSalvador()) validateCurrentPin();
                    break;
                case R.id.edittext_new_pin:
                    validateNewPin();
                    break;
                case R.id.edittext_confirm_pin:
                    validateConfirmPin();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the button's window token, so the keyboard is hidden whichever field had focus.
        hideKeyboard(mChangeButton);
    }

    @Override
    public void onStart() {
        // super.onStart comes first because it creates disposables.
        super.onStart();
        Analytics.trackScreen(getContext(), "Change Password");
        // The title is set only when the host is a HomeActivity.
        if (getActivity() instanceof  HomeActivity) {
            ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.change_pin));
        }
    }

    @Override
    public void onStop() {
        // The super call disposes any change request still pending.
        super.onStop();
    }

    @Override
    public void onTokenRefreshSuccess(String action) {
        // A successful token refresh re-runs the whole click flow, validation included.
        onChangeClick();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the listener setup below, which reads the bound fields.
        ButterKnife.bind(this, view);
        // Only the new and confirm fields get listeners here.
        mNewPin.setOnFocusChangeListener(this);
        mConfirmPin.setOnFocusChangeListener(this);
        mNewPin.setOnEditorActionListener(this);
        mConfirmPin.setOnEditorActionListener(this);
        // Hidden fields pair with validateAllFields skipping the current-PIN check under the same
        // rule.
        if (!CountryRules.isNotElSalvador()) {
            mCurrentPin.setVisibility(View.GONE);
            mCurrentLayout.setVisibility(View.GONE);
        }
    }

}
