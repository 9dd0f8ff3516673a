/*
 * Drives the security-code dialog. Building it starts an SMS request at once, and the code the
 * service reads back is pushed into smsCodeText for the input to show. The view observes four
 * LiveData: error events and validation results are wrapped in SingleEvent so each is acted on
 * once, while smsCodeText and requestNewSmsState hold the latest value. submitCode only checks the
 * code's format; a rejection found elsewhere is shown through markCodeIncorrect.
 */
package com.dorvetec.tigomoney.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.services.SmsCodeService;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.viewmodel.event.SingleEvent;

import io.reactivex.disposables.Disposable;

/**
 * The security-code dialog: asks the server for the SMS code, fills in the code read from the SMS,
 * and checks the code the user submits before it is handed on.
 */
public class TfaViewModel extends AutoDisposeViewModel {

    /**
     * The code is six letters or digits (see SmsVerification.CODE_REGEX).
     */
    private static final String CODE_REGEX = "[a-zA-Z0-9]{6}";

    private final SmsCodeService smsCodeService;
    private final Tracker analytics;
    private final MutableLiveData<SingleEvent<ApiException>> errorEvents = new MutableLiveData<>();
    private final MutableLiveData<String> smsCodeText = new MutableLiveData<>();
    private final MutableLiveData<RequestNewSmsState> requestNewSmsState = new MutableLiveData<>();
    private final MutableLiveData<SingleEvent<CodeValidationResult>> validationResults = new MutableLiveData<>();
    private Disposable smsSubscription;

    public TfaViewModel(SmsCodeService smsCodeService, Tracker analytics) {
        this.smsCodeService = smsCodeService;
        this.analytics = analytics;
        // Because the request starts in the constructor, creating this view model through
        // ViewModelFactory already asks for an SMS.
        requestNewSms();
    }

    public LiveData<SingleEvent<ApiException>> getErrorEvents() {
        return errorEvents;
    }

    public LiveData<String> getSmsCodeText() {
        return smsCodeText;
    }

    public LiveData<RequestNewSmsState> getRequestNewSmsState() {
        return requestNewSmsState;
    }

    public LiveData<SingleEvent<CodeValidationResult>> getValidationResults() {
        return validationResults;
    }

    /**
     * Requests a code SMS; while it is awaited no other can be requested. The code read from the SMS
     * fills the input.
     */
    public void requestNewSms() {
        // Hands the previous stream to disposeAll before the field is overwritten; on the first
        // call, from the constructor, the field is still null.
        disposeAll(smsSubscription);
        // With all flags false, requesting stays disabled until the stream fails or completes. A
        // code arriving leaves this state unchanged.
        requestNewSmsState.setValue(new RequestNewSmsState(false, false, false));
        smsSubscription = smsCodeService.requestSmsCode()
                .andThen(smsCodeService.retrieveSecurityCode())
                .subscribe(this::onSmsCode, this::onSmsError,
                        () -> requestNewSmsState.setValue(new RequestNewSmsState(true, false, false)));
        autoDispose(smsSubscription);
    }

    private void onSmsCode(String code) {
        // An empty code is ignored, so the input keeps whatever it showed.
        if (!code.isEmpty()) {
            smsCodeText.setValue(code);
        }
    }

    private void onSmsError(Throwable error) {
        requestNewSmsState.setValue(new RequestNewSmsState(true, false, false));
        // A backoff error only re-enables requesting; any other error is also emitted, once, as an
        // ApiException.
        if (!(error instanceof SmsCodeService.SmsCodeBackoff)) {
            errorEvents.setValue(new SingleEvent<>(castToRepositoryError(error)));
        }
    }

    public void submitCode(String code) {
        // String.matches needs the whole string to fit the pattern, so "A1b2C3" passes while
        // "12345" and "1234567" fail. A null code fails and is reported as the empty string.
        boolean valid = code != null && code.matches(CODE_REGEX);
        validationResults.setValue(new SingleEvent<>(new CodeValidationResult(valid, code == null ? "" : code)));
    }

    /**
     * Shows the input in its error state, as after a code the server rejected.
     */
    public void markCodeIncorrect() {
        // This is the only state set here with error true; requesting stays enabled so a new SMS
        // can be asked for.
        requestNewSmsState.setValue(new RequestNewSmsState(true, false, true));
    }

    public void resetSmsCode(String code) {
        smsCodeText.setValue(code);
    }

    public void cancel(String journey) {
        disposeAll(smsSubscription);
        // Unlike the other outputs here, this event goes straight to the injected Tracker, tagged
        // with the caller's journey.
        analytics.event("Security code cancelled").withProperty("journey", journey).send();
    }

    /**
     * Every state this class sets keeps requestHidden false.
     */
    public static class RequestNewSmsState {
        private final boolean requestEnabled;
        private final boolean requestHidden;
        private final boolean error;

        RequestNewSmsState(boolean requestEnabled, boolean requestHidden, boolean error) {
            this.requestEnabled = requestEnabled;
            this.requestHidden = requestHidden;
            this.error = error;
        }

        public boolean isRequestEnabled() {
            return requestEnabled;
        }

        public boolean isRequestHidden() {
            return requestHidden;
        }

        public boolean isError() {
            return error;
        }
    }
}
