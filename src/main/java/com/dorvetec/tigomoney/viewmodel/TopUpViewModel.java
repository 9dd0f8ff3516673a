package com.dorvetec.tigomoney.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvetec.tigomoney.analytics.TransactionType;
import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.model.FeeRule;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.util.MedalliaTracker;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.verification.TopUpRepository;
import com.dorvetec.tigomoney.viewmodel.event.BaseEvent;
import com.dorvetec.tigomoney.viewmodel.event.SingleEvent;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.dorvetec.tigomoney.viewmodel.state.ReceiptDialogData;

import io.reactivex.disposables.Disposable;

/**
 * Drives a top-up for a set msisdn and amount: fee lookup, optional token prompt and the
 * transaction itself.
 */
public class TopUpViewModel extends AutoDisposeViewModel {

    private final boolean withToken;
    private final MutableLiveData<Boolean> loadingFees;
    private final MutableLiveData<Boolean> loadingToken;
    private final MutableLiveData<ValueEvent<FeeRule>> feesResult;
    private final MutableLiveData<ValueEvent<Transaction3>> submittedResult;
    private final MutableLiveData<SingleEvent<ReceiptDialogData>> tokenErrors;

    private final TopUpRepository repository;
    private final Tracker analytics;
    private Disposable transactionSubscription = null;
    private Disposable feesSubscription = null;
    private String msisdn;
    private long amount;
    private boolean targetSet = false;

    public TopUpViewModel(Tracker analytics, TopUpRepository repository, Boolean withToken) {
        this.loadingFees = new MutableLiveData<>();
        this.loadingToken = new MutableLiveData<>();
        this.feesResult = new MutableLiveData<>();
        this.submittedResult = new MutableLiveData<>();
        this.tokenErrors = new MutableLiveData<>();

        this.analytics = analytics;
        this.repository = repository;
        this.withToken = withToken;
    }

    private void hideTokenLoading() throws Exception {
        loadingToken.setValue(false);
    }

    private void logTopUpSuccess(Transaction3 tnx) throws Exception {
        if (withToken) {
            logEvent("Token is submitted correctly")
                    .send();
        }

        analytics.event("Order Completed")
                .withProperty("products_category", isSelfTopUp() ? "TopupSELF" : "TopupOTHER")
                .withProperty("msisdn", msisdn)
                .withProperty("amount", amount)
                .send();

        MedalliaTracker.logEvent("Order Completed");
    }

    /**
     * An error code of 0 is treated as a rejected token and re-prompts through a dialog; any other
     * code ends the transaction with an error.
     */
    private void handleTokenError(Throwable e) {

        ApiException errorData = castToRepositoryError(e);
        if (errorData.code() == 0) {
            logEvent("Token is submitted incorrectly")
                    .withProperty("reason", errorData.fullErrorString)
                    .send();

            tokenErrors.setValue(new SingleEvent<>(new ReceiptDialogData(true)));
        } else {
            submittedResult.setValue(ValueEvent.of(errorData));
            MedalliaTracker.logEvent("Order Failed");
        }
    }

    private Tracker.Event logEvent(String verificationSuccess) {
        return analytics.event(verificationSuccess)
                .withProperty("amount", amount)
                .withProperty("msisdn", SessionData.getMsisdn())
                .withProperty("Tigo Money balance", SessionData.getBalance())
                .withProperty("transaction_type", TransactionType.TOP_UP.key);
    }

    private void showTokenLoading(Disposable p) throws Exception {
        loadingToken.setValue(true);
    }

    private void hideFeesLoading() throws Exception {
        loadingFees.setValue(false);
    }

    private void postFeesError(Throwable e) throws Exception {
        feesResult.setValue(ValueEvent.of(castToRepositoryError(e)));
    }

    private void showFeesLoading(Disposable p) throws Exception {
        loadingFees.setValue(true);
    }

    /**
     * Fired when the user should be asked for a token, or when the submitted
     * token was rejected.
     * <p>
     * If top-up doesn't require a token, this event is only fired on a rejected token.
     */
    public LiveData<SingleEvent<ReceiptDialogData>> observeTokenSubmitted() {
        return tokenErrors;
    }

    /**
     * Starts the top up process for the currently set details: target msisdn
     * and amount to send. ({@link #setTopUpTarget(String, long)}.
     * If top-up requires a token, asks the user to submit one before sending the request.
     * <p>
     * <p>
     * Attachments:
     * {@link #setTopUpTarget(String, long)}
     * {@link #observeFees()}
     */
    public void requestTopUp() {
        // With a token required, this only asks the user for one; the request goes out later
        // through submitTopUpToken.
        if (withToken) {
            tokenErrors.setValue(new SingleEvent<>(new ReceiptDialogData()));
        } else {
            submitTopUpToken(null);
        }
    }

    /**
     * Starts the top up process for the currently set details: target msisdn
     * and amount to send. ({@link #setTopUpTarget(String, long)}.
     * <p>
     * <p>
     * Attachments:
     * {@link #setTopUpTarget(String, long)}
     * {@link #observeFees()}
     *
     * @param token the top-up token to use.
     */
    public void submitTopUpToken(String token) {
        // Only one transaction runs at a time; further submits are ignored until it ends.
        if (isNotDisposed(transactionSubscription)) {
            return;
        }

        transactionSubscription = repository.sendTransaction(amount, msisdn, token)
                .doOnSubscribe(b1 -> showTokenLoading(b1))
                .doFinally(() -> hideTokenLoading())
                .doOnSuccess(e -> logTopUpSuccess(e))
                .map(ValueEvent::success)
                .subscribe(submittedResult::setValue, e -> handleTokenError(e));
    }

    /**
     * Flag that tells if the Token Submission process is running.
     *
     * @see #submitTopUpToken(String)
     */
    public LiveData<Boolean> observeTokenLoading() {
        return loadingToken;
    }

    /**
     * Fired when the TopUp process is complete.
     * Emits a Transaction object upon completion, and a error message if failed.
     */
    public LiveData<ValueEvent<Transaction3>> observeTransaction() {
        return submittedResult;
    }

    @Override
    protected void onCleared() {
        disposeAll(transactionSubscription, feesSubscription);
    }

    /**
     * Fetches the fee associated with the set top-up. The fee is published to the
     * FeeRule live data.
     * <p>
     * Attachments:
     * {@link #setTopUpTarget(String, long)}
     * {@link #observeFees()}
     */
    public void loadFees() {

        // A fee request still running is not restarted; setTopUpTarget disposes it so a new target
        // can load fresh fees.
        if (isNotDisposed(feesSubscription)) {
            return;
        }

        feesSubscription = repository.getFees(amount, msisdn)
                .doOnSubscribe(this::showFeesLoading)
                .doFinally(this::hideFeesLoading)
                .map(fee -> ValueEvent.successWithMode(fee, BaseEvent.EventMode.MULTIPLY)
                ).subscribe(feesResult::setValue, this::postFeesError);
    }

    /**
     * Flag that tells if the fees are being loaded.
     */
    public LiveData<Boolean> observeFeesLoading() {
        return loadingFees;
    }

    /**
     * Emits the {@link FeeRule} for the set top-up, or an error if loading it failed.
     * <p>
     */
    public LiveData<ValueEvent<FeeRule>> observeFees() {
        return feesResult;
    }

    /**
     * Defines the top up data that should be used to fire the request.
     *
     * @param msisdn the target Tigo Money number.
     * @param amount the amount to top up.
     */
    public void setTopUpTarget(String msisdn, long amount) {
        this.msisdn = msisdn;
        this.amount = amount;
        // Drops requests made for the previous target so their results cannot be posted for the
        // new one.
        disposeAll(feesSubscription, transactionSubscription);
        targetSet = true;
    }

    /**
     * @return whether a target msisdn & amount was set.
     */
    public boolean isTopUpTargetSet() {
        return targetSet;
    }

    /**
     * @return whether the top up msisdn is identical to the logged user's
     * msisdn.
     */
    public boolean isSelfTopUp() {
        // Requires a logged-in msisdn; comparing against a null target returns false.
        return SessionData.getMsisdn().equals(msisdn);
    }
}
