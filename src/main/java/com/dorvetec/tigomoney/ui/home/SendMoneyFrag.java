/*
 * Collects a recipient, an amount and an optional message for a send or request flow chosen by the
 * price model in the fragment arguments, then hands a Transaction4 to HomeActivity's payment
 * preview. The static factories write the price model, recipient and amount into the arguments,
 * and onCreateView reads them back. onStart opens the recipient picker once when no recipient was
 * preset. onResume loads the balance and fee table and subscribes to contact picks. On submit,
 * launchPreview validates the input and sets the fee: zero for requests, computed locally when
 * Paraguay is enabled, or fetched from the server otherwise.
 */
package com.dorvetec.tigomoney.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.contacts.ContactsSuffixTree;
import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.model.FeeRule;
import com.dorvetec.tigomoney.model.MfsService;
import com.dorvetec.tigomoney.model.Transaction4;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.model2.Contact;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.verification.UserRepository;
import com.dorvetec.tigomoney.ui.JuvoDialogs;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.ui.ProgressDialog;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.FontLoader;
import com.dorvetec.tigomoney.util.JuvoPhone;
import com.dorvetec.tigomoney.util.KeyDefinitions;
import com.dorvetec.tigomoney.network2.ResponseSubjectHolder;
import com.dorvetec.tigomoney.util.TextWatchers;
import com.dorvetec.tigomoney.util.analytics.Analytics;

import io.reactivex.android.schedulers.AndroidSchedulers;

import hn.tigo.mfsapp.R;

import java.math.BigDecimal;
import java.util.List;

public class SendMoneyFrag extends JuvoFragment {

    private final UserRepository userRepository;
    /**
     * Minimum send amount in cents, read from an integer resource; a value of zero makes
     * validateMinAmount fall back to the plain greater-than-zero check.
     */
    @BindInt(R.integer.min_p2p_send_min_amount_cents)
    int minP2PSendAmount;
    @BindView(R.id.sendto_label)
    TextView mNameLabel;
    @BindView(R.id.sendto_text)
    TextView mNameText;
    @BindView(R.id.amount_field)
    EditText mAmountField;
    @BindView(R.id.home_giros_message_field)
    EditText mMessageField;
    @BindView(R.id.sendto_submit)
    Button mSubmitButton;
    /**
     * Starts true and is cleared after onStart opens the picker, or in onCreateView when a
     * recipient was preset, so later onStart calls do not reopen the picker.
     */
    private boolean showRecipientPicker = true;
    private Transaction4.PriceModel priceModel;
    /**
     * Set in onCreateView for both request price models; requests skip loading balance and fees
     * and always carry a zero fee.
     */
    private boolean isRequest;
    /**
     * Null until a contact is picked or preset from the arguments; validateRecipient rejects null
     * before any transaction is built.
     */
    private KeyDefinitions.KeyDefinition selectedRecipient;
    /**
     * Read from the message field only in launchPreview and kept in a field so the asynchronous
     * onFeeResponse can use it when the server fee arrives.
     */
    private String message;

    // async state
    private volatile List<FeeRule> fees = null;
    /**
     * Both fees and balance are written by subscriber callbacks, and null means not loaded yet;
     * with Paraguay enabled, launchPreview refuses to build a send while either is null.
     */
    private volatile BigDecimal balance = null;

    private ProgressDialog progressDialog;

    /**
     * Prefix for analytics screen and event names, set from the price model by updateFlowName.
     */
    private String flowName = "SendMoney";

    @SuppressWarnings("unused")
    public SendMoneyFrag() {
        userRepository = RepositoryFactory.getUserRepository();
        ResponseSubjectHolder.emitDefault();
    }

    /**
     * The action name passed to checkSessionAndRefresh is the name onTokenRefreshSuccess switches
     * on to rerun this method after a refresh.
     */
    private void fetchData() {
        if (!checkSessionAndRefresh("fetchData")) return;

        // Requests need neither balance nor fees, so nothing is loaded for them; the fee table is
        // loaded only when the Paraguay rules are enabled.
        if (!isRequest) {
            disposables.add(userRepository.getCachedBalancesOrUpdate()
                         .subscribe(this::onBalanceLoaded, this::onBalanceError));
            if (CountryRules.isParaguayEnabled()) {
                disposables.add(MfsService.getFees(false)
                             .observeOn(AndroidSchedulers.mainThread())
                             .subscribe(this::onFeesLoaded, this::onFeesError));
            }
        }
    }

    /**
     * Returns the amount in cents, or 0 for empty or unparsable text; a zero fails
     * validateAmountPositive, and fails validateMinAmount whenever the configured minimum is
     * positive.
     */
    private long parseAmount() {
        try {
            String amountText = mAmountField.getText().toString();
            if (!CharSequences.isEmpty(amountText)) {
                return CurrencyFormatter.parseCents(amountText);
            }
        }
        catch (NumberFormatException ex) {
            // do nothing; returned zero indicates invalid
        }
        return 0;
    }

    private String getTransactionLabel() {
        // Analytics transaction type; any price model other than the four listed gives an empty
        // string.
        if (priceModel == Transaction4.PriceModel.ENVIO_SEND || priceModel == Transaction4.PriceModel.GIRO_SEND) {
            return "send money";
        }
        if (priceModel == Transaction4.PriceModel.ENVIO_REQUEST || priceModel == Transaction4.PriceModel.GIRO_REQUEST) {
            return "request money";
        }

        return "";
    }

    private String getRecipientType() {
        // Analytics recipient type: sends go to others, requests come back to the user; other
        // price models give an empty string.
        if (priceModel == Transaction4.PriceModel.ENVIO_SEND || priceModel == Transaction4.PriceModel.GIRO_SEND) {
            return "others";
        }
        if (priceModel == Transaction4.PriceModel.ENVIO_REQUEST || priceModel == Transaction4.PriceModel.GIRO_REQUEST) {
            return "self";
        }

        return "";
    }

    // Look in the phone's address book -- match by number.
    private static KeyDefinitions.KeyDefinition findContact(String phoneNumber) {
        // Scans the list returned for an empty query and compares each labelled entry's resolved
        // label with the national form of the number; the first match wins, otherwise a write-in
        // entry is built from the formatted number.
        final List<KeyDefinitions.KeyDefinition> addressBook = ContactsSuffixTree.searchContacts("");
        final String formatted = JuvoPhone.formatToNational(phoneNumber);
        for (KeyDefinitions.KeyDefinition kd : addressBook) {
            if (kd.hasLabel() && kd.resolveLabel().equals(formatted)) {
                return kd;
            }
        }
        return KeyDefinitions.KeyDefinition.createWriteIn(formatted);
    }

    private void onBalanceLoaded(Balance balance) throws Exception {
        // Stores the transferable amount as a decimal; launchPreview only checks it for null.
        this.balance = CurrencyFormatter.centsToDecimal(balance.transferableAmount());
    }

    private void onBalanceError(Throwable error) throws Exception {
        ErrorHandler.forActivity(getJuvoActivityOrNull()).logError(error, logTag);
    }

    private void onFeesLoaded(ApiResponse<List<FeeRule>> result) throws Exception {
        // A failed response leaves fees null, so a later Paraguay submit shows an alert and calls
        // fetchData again.
        if (result.isSuccessful()) {
            fees = result.data;
        }
        else {
            Analytics.trackError(getContext(), "Fetch Fees failed", result.error.toString());
        }
    }

    private void onFeesError(Throwable error) throws Exception {
        JuvoDialogs.showErrorDialog(getContext(), error, R.string.error_please_try_again);
        Analytics.trackError(getContext(), "Fetch Fees failed", error.toString());
    }

    private void onFeeResponse(long cents, Contact contact, BigDecimal amount, ApiResponse<FeeRule> result) throws Exception {
        // Called only from the server-fee branch of launchPreview; the progress dialog is
        // dismissed first on both success and failure.
        progressDialog.dismiss();
        if (result.isSuccessful()) {
            final FeeRule feeRule = result.data;
            // The fee comes from the server's fee rule, and the amount, contact and price model
            // come from the values captured when submit was pressed.
            final Transaction4 txn = Transaction4.create(cents, contact, priceModel, message, feeRule.fee().longValue());

            logEvent(txn.orderId(), "TIGOMONEY", getTransactionLabel(), getString(R.string.currencyprefix));
            logSendEvent(txn.orderId(), "TIGOMONEY", getTransactionLabel(),
                         getRecipientType(), getString(R.string.currencyprefix), contact.msisdn(),
                         "" + feeRule.fee().longValue(), amount.toString());

            ((HomeActivity)getActivity()).showPaymentPreview(txn);
        }
        else {
            Analytics.trackError(getContext(), "Fetch Fees failed", result.error.toString());
            // Shows the server's own error message to the user.
            JuvoDialogs.showMessageDialog(getContext(), getString(R.string.error_dialog_title), result.error.error().message());
        }
    }

    private void onSendError(Throwable error) throws Exception {
        // Dismisses the progress dialog shown by the server-fee branch of launchPreview when the
        // request itself fails.
        progressDialog.dismiss();
        JuvoDialogs.showErrorDialog(getContext(), error, R.string.error_please_try_again);
        Analytics.trackError(getContext(), "Fetch Fees failed", error.toString());
    }

    private void onPreviewError(Throwable error) throws Exception {
        ErrorHandler.forActivity(getJuvoActivityOrNull()).logError(error, logTag);
    }

    // send/request: destination, amount, message
    private void launchPreview() {
        // Passing the action name lets onTokenRefreshSuccess rerun the submit after the session is
        // refreshed.
        if (!checkSessionAndRefresh("launchPreview")) return;

        // sanity check and general validation
        if (!isRequest && CountryRules.isParaguayEnabled() && (fees == null || balance == null)) {
            timber.log.Timber.w("SendMoneyFrag.launchPreview dependent calls have not finished");
            JuvoDialogs.showAlert(getContext(), R.string.error_dialog_title, R.string.error_please_try_again);
            fetchData();
            return;
        }
        final long cents = parseAmount();
        // The amount is checked before the recipient, and each check shows its own alert, so at
        // most one alert appears per submit.
        if (!validateAmount(cents) || !validateRecipient(selectedRecipient)) return;
        final Contact contact = selectedRecipient.toKeyDisplay();
        // The number is validated before any fee is computed or fetched.
        if (!JuvoPhone.isValidMsisdn(contact.msisdn())) {
            JuvoDialogs.showAlert(getContext(), R.string.error_dialog_title, R.string.error_invalid_number);
            return;
        }
        message = mMessageField.getText().toString();
        final BigDecimal amount = CurrencyFormatter.centsToDecimal(cents);
        final long fee;

        // requests carry no fee; in Paraguay the fee is computed locally, elsewhere it is fetched first
        if (isRequest) {
            fee = 0;

            final Transaction4 txn = Transaction4.create(cents, contact, priceModel, message, fee);
            logEvent(txn.orderId(), "TIGOMONEY", getTransactionLabel(), getString(R.string.currencyprefix));
            logSendEvent(txn.orderId(), "TIGOMONEY", getTransactionLabel(),
                         getRecipientType(), getString(R.string.currencyprefix), contact.msisdn(),
                         fee + "", amount.toString());

            ((HomeActivity)getActivity()).showPaymentPreview(txn);

        }
        else if (CountryRules.isParaguayEnabled()) {
            // Computes the decimal fee from the loaded fee table, price model and decimal amount,
            // then converts it to cents for the transaction.
            fee = CurrencyFormatter.toCents(Transaction4.calculateFee(fees, priceModel, amount));
            final Transaction4 txn = Transaction4.create(cents, contact, priceModel, message, fee);

            logEvent(txn.orderId(), "TIGOMONEY", getTransactionLabel(), getString(R.string.currencyprefix));
            logSendEvent(txn.orderId(), "TIGOMONEY", getTransactionLabel(),
                    getRecipientType(), getString(R.string.currencyprefix), contact.msisdn(),
                    fee + "", amount.toString());

            ((HomeActivity)getActivity()).showPaymentPreview(txn);
        }
        else{
            // The dialog stays up until onFeeResponse or onSendError dismisses it; the lambdas
            // capture cents, contact and amount so the response uses the values from this submit.
            progressDialog.resetState();
            progressDialog.show();
            disposables.add(MfsService.getFees(cents, contact.msisdn(), "p2p")
                         .observeOn(AndroidSchedulers.mainThread())
                         .subscribe(feeRuleApiResponse -> onFeeResponse(cents, contact, amount, feeRuleApiResponse),
                                 error -> onSendError(error)));
        }
    }

    public static SendMoneyFrag newEnvioRequest() {
        return newInstance(Transaction4.PriceModel.ENVIO_REQUEST);
    }

    public static SendMoneyFrag newEnvioSend() {
        return newInstance(Transaction4.PriceModel.ENVIO_SEND);
    }

    /**
     * Presets the recipient, and also the amount field when amountCents is above zero; the picker
     * is not opened automatically.
     */
    public static SendMoneyFrag newEnvioSendTo(String msisdn, long amountCents) {
        return createInstance(Transaction4.PriceModel.ENVIO_SEND, msisdn, amountCents);
    }

    public static SendMoneyFrag newGiroRequest() {
        return newInstance(Transaction4.PriceModel.GIRO_REQUEST);
    }

    public static SendMoneyFrag newGiroSend() {
        return newInstance(Transaction4.PriceModel.GIRO_SEND);
    }

    public static SendMoneyFrag newGiroSendTo(String msisdn, long amountCents) {
        return createInstance(Transaction4.PriceModel.GIRO_SEND, msisdn, amountCents);
    }

    private static SendMoneyFrag newInstance(Transaction4.PriceModel priceModel) {
        // No recipient and a zero amount, so onCreateView leaves showRecipientPicker true and the
        // picker opens on start.
        return createInstance(priceModel, null, 0);
    }

    private static SendMoneyFrag createInstance(Transaction4.PriceModel priceModel, String msisdn, long amountCents) {
        SendMoneyFrag f = new SendMoneyFrag();
        Bundle args = new Bundle();
        // The price model is stored by enum name, so onCreateView can rebuild it with valueOf;
        // these keys must match the ones read there.
        args.putString("KEY_PRICE_MODEL", priceModel.name());
        args.putString("KEY_RECIPIENT", msisdn);
        args.putLong("KEY_AMOUNT", amountCents);
        f.setArguments(args);
        return f;
    }

    // --------------------- Contact Picker callback --------------

    private void onContactSelected(KeyDefinitions.KeyDefinition keyDef) {
        timber.log.Timber.d("SendMoneyFrag.onContactSelected");
        // Reset keys are ignored, so the previously selected recipient stays in place.
        if (keyDef.isResetKey()) return;
        Analytics.newEventBuilder(getContext(), flowName + " pick destination")
                .withProperty("destination msisdn", keyDef.getLabel())
                .send();
        selectedRecipient = keyDef;
        // The sort key is what is shown as the recipient's name, both here and for a preset
        // recipient in onCreateView.
        final String displayName = keyDef.getSortKey();
        mNameText.setText(displayName);
        mAmountField.requestFocus();
        showKeyboard(mAmountField);
    }

    private void updateFlowName(){
        // There is no default branch, so any other price model keeps the initial "SendMoney" name.
        switch(priceModel){
            case ENVIO_SEND:
            case GIRO_SEND:
                flowName = "SendMoney";
                break;
            case ENVIO_REQUEST:
            case GIRO_REQUEST:
                flowName = "Request Money";
        }
    }

    // -------------------- Analytics -----------------------------

    private void logSendEvent(String txnId, String provider, String txnType, String dest, String prefix, String msisdn, String cost, String amount) {
        Analytics.trackAmountCompleted(requireContext(), txnId, provider, txnType, dest, prefix, msisdn, cost, amount);
    }

    private void logEvent(String txnId, String provider, String txnType, String prefix){
        Analytics.trackCheckoutStarted(requireContext(), txnId, provider, txnType, prefix);
    }
    // ------------------ Validation ------------------

    private boolean validateAmount(long cents) {
        // Only ENVIO_SEND applies the configured minimum; every other price model only needs an
        // amount above zero.
        if (priceModel == Transaction4.PriceModel.ENVIO_SEND) {
            return validateMinAmount(cents);
        }
        else {
            return validateAmountPositive(cents);
        }
    }

    private boolean validateAmountPositive(long amountCents) {
        boolean valid = amountCents > 0;
        if (!valid) {
            JuvoDialogs.showAlert(getContext(), R.string.error_dialog_title, R.string.error_send_more_than_zero);
        }
        return valid;
    }

    /**
     * Checks the amount against the configured minimum for P2P sends.
     *
     * @return boolean
     */
    private boolean validateMinAmount(long cents) {
        // Zero is treated as "not configured" and falls back to the positive check.
        if (minP2PSendAmount == 0) { // no config value available
            return validateAmountPositive(cents);
        }
        // Example: with a minimum of 500 cents, 499 shows the minimum dialog and returns false,
        // while 500 passes.
        boolean valid = cents >= minP2PSendAmount;
        if (!valid) {
            JuvoDialogs.showTermsDialog (getContext(), R.string.error_dialog_title,
                    getString(R.string.error_send_more_than_min, CurrencyFormatter.formatCents (minP2PSendAmount)));
        }
        return valid;
    }

    private boolean validateRecipient(KeyDefinitions.KeyDefinition recipient) {
        boolean valid = recipient != null;
        if (!valid) {
            JuvoDialogs.showAlert(getContext(), R.string.error_dialog_title, R.string.error_select_recipient);
        }
        return valid;
    }

    // -------------------- OnClick Handlers -------------------------

    @OnClick(R.id.sendto_panel)
    @SuppressWarnings("unused") // bound by butterknife
    void onClickRecipient() {
        // delegate to HomeActivity
        switch (priceModel) {
            // Each price model opens a different HomeActivity section to pick the recipient; any
            // other value throws.
            case ENVIO_SEND:
                ((HomeActivity)getActivity()).openSecondSection();
                break;
            case ENVIO_REQUEST:
                ((HomeActivity)getActivity()).openFirstSection();
                break;
            case GIRO_SEND:
                ((HomeActivity)getActivity()).openFourthSection();
                break;
            case GIRO_REQUEST:
                ((HomeActivity)getActivity()).openThirdSection();
                break;
            default:
                throw new IllegalStateException("Invalid price model");
        }
    }

    @OnClick(R.id.sendto_submit)
    @SuppressWarnings("unused") // bound by butterknife
    void onClickSubmit(Button button) {
        button.requestFocus();
        hideKeyboard(button);

        // Only ENVIO_REQUEST passes the amount text to HiddenOptionsFrag.toggleHiddenOptions, and
        // a true result consumes the submit with no preview; the && skips the call for every other
        // model.
        boolean hidden = priceModel == Transaction4.PriceModel.ENVIO_REQUEST &&
                HiddenOptionsFrag.toggleHiddenOptions(mAmountField.getText().toString(), getActivity());
        if (!hidden) {
            Analytics.newEventBuilder(getContext(), flowName + " set amount")
                    .withProperty("amount", mAmountField.getText().toString())
                    .send();
            launchPreview();
        }
    }

    // -------------------- Fragment Overrides -------------------------

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.home_sendmoney_frag, container, false);
        ButterKnife.bind(this, v);

        mAmountField.setTypeface(FontLoader.getThinTypeface(getContext()));
        TextWatchers.addTwoDecimalFilter(mAmountField);

        final Bundle args = getArguments();
        // Requires the arguments written by createInstance; valueOf throws
        // IllegalArgumentException for an unknown name.
        priceModel = Transaction4.PriceModel.valueOf(args.getString("KEY_PRICE_MODEL"));

        isRequest = priceModel == Transaction4.PriceModel.GIRO_REQUEST ||
                priceModel == Transaction4.PriceModel.ENVIO_REQUEST;
        updateFlowName();
        String msisdn = args.getString("KEY_RECIPIENT");
        long cents = args.getLong("KEY_AMOUNT");
        // A preset recipient turns off the automatic picker; the amount is prefilled only when
        // above zero, and the keyboard is hidden because no typing is needed.
        if (msisdn != null) {
            selectedRecipient = findContact(msisdn);
            final String displayName = selectedRecipient.getSortKey();
            mNameText.setText(displayName);
            showRecipientPicker = false;
            if (cents > 0) { // valid amount
                String amount = CurrencyFormatter.formatWithoutSymbol(cents);
                mAmountField.setText(amount);
                mAmountField.requestFocus();
                hideKeyboard(mAmountField);
            }
        }

        // Created here because the server-fee branch of launchPreview and its callbacks use it.
        progressDialog = new ProgressDialog(getContext(), getString(R.string.progress_mesg));
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // close the keyboard when the fragment is paused
        hideKeyboard(mSubmitButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // postpone loading until frag is on the screen
        fetchData();
        // Contact picks are delivered on the main thread to onContactSelected; stream errors are
        // only logged.
        disposables.add(
                ResponseSubjectHolder.resultSubject.observeOn (AndroidSchedulers.mainThread())
                                                .subscribe(KeyDef -> SendMoneyFrag.this.onContactSelected(KeyDef), e -> onPreviewError (e))
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the picker at most once, for fragments created without a recipient.
        if (showRecipientPicker) {
            onClickRecipient();
            showRecipientPicker = false;
        }
        Analytics.trackScreen(getContext(), flowName + " Enter Amount");
        // The field label and action bar title follow the price model; any other value throws.
        switch (priceModel) {
            case ENVIO_SEND:
                mNameLabel.setText(R.string.send_to);
                ((HomeActivity)getActivity()).setActionBarTitle(getString(R.string.enviar_a_500));
                break;
            case ENVIO_REQUEST:
                mNameLabel.setText(R.string.request_from);
                ((HomeActivity)getActivity()).setActionBarTitle(getString(R.string.envio_request));
                break;
            case GIRO_SEND:
                mNameLabel.setText(R.string.send_to);
                ((HomeActivity)getActivity()).setActionBarTitle(getString(R.string.sendmoney_title));
                break;
            case GIRO_REQUEST:
                mNameLabel.setText(R.string.request_from);
                ((HomeActivity)getActivity()).setActionBarTitle(getString(R.string.home_pedir));
                break;
            default:
                throw new IllegalStateException("Invalid price model");
        }
    }

    @Override
    public void onTokenRefreshSuccess(String action) {
        // A null action is ignored, and only the two action names used with checkSessionAndRefresh
        // trigger a retry; any other name does nothing.
        if (action == null) {
            return;
        }

        switch (action) {
            case "fetchData": {
                fetchData();
                break;
            }

            case "launchPreview": {
                launchPreview();
                break;
            }
        }
    }
}
