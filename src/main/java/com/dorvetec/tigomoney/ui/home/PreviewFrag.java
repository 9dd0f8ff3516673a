/*
 * Shows a review screen for a payment or request passed in as a parcelable stub, lets the user
 * switch its price model between the ENVIO and GIRO variants, and submits it. onCreateView reads
 * the stub, picks labels by price model and calls updateView. onResume either redraws directly or,
 * when CountryRules.isParaguayEnabled() is true, fetches fee rules; the result callback stores
 * them in fees and redraws. Panel clicks rebuild the stub with a new price model and a recomputed
 * fee, toggle promptVisible and redraw. Session checks pass an action key that
 * onTokenRefreshSuccess uses to replay the deferred call, and the completed flag decides whether
 * onDestroy reports a cancellation.
 */
package com.dorvetec.tigomoney.ui.home;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.TextDrawable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.model2.Contact;
import com.dorvetec.tigomoney.model.FeeRule;
import com.dorvetec.tigomoney.model.MfsService;
import com.dorvetec.tigomoney.model.Transaction4;
import com.dorvetec.tigomoney.ui.JuvoDialogs;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.analytics.Analytics;

import io.reactivex.android.schedulers.AndroidSchedulers;

import hn.tigo.mfsapp.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * Implements the SMS-code callback so a code entered in a TfaDialogFragment comes back through
 * onSmsCodeEntered and is submitted together with the current stub.
 */
public class PreviewFrag extends JuvoFragment implements TfaDialogFragment.OnSmsCodeEntered {

    /**
     * Views injected by ButterKnife.bind in onCreateView; they are null before that and again
     * after the generated binding's unbind runs.
     */
    @BindView(R.id.recipient_sub) TextView mRecipientSub;
    @BindView(R.id.prompt_panel) View mPromptPanel;
    @BindView(R.id.giros_panel) View mGirosPanel;
    @BindView(R.id.giros_check) ImageView mGirosCheck;
    @BindView(R.id.envios_panel) View mEnviosPanel;
    @BindView(R.id.envios_check) ImageView mEnviosCheck;
    @BindView(R.id.thumb) ImageView mThumb;
    @BindView(R.id.thumb_initials) ImageView mThumbInitials;
    @BindView(R.id.name) TextView mName;
    @BindView(R.id.number) TextView mNumber;
    @BindView(R.id.amount_value) TextView mAmountValue;
    @BindView(R.id.fee_value) TextView mFeeValue;
    @BindView(R.id.total_value) TextView mTotalValue;
    @BindView(R.id.envios_sub1) TextView mEnviosSub1;
    @BindView(R.id.giros_sub1) TextView mGirosSub1;
    @BindView(R.id.payment_type_sub) View mPaymentTypeSub;
    @BindView(R.id.fee_panel) View mFeePanel;
    @BindView(R.id.total_value_panel) View mTotalValuePanel;
    @BindView(R.id.preview_total_label) TextView mTotalLabel;
    @BindView(R.id.button) Button mButton;
    @BindView(R.id.payment_memo_subheader) TextView mMemoSubheader;
    @BindView(R.id.payment_memo_field) EditText mMemoField;

    /**
     * Fee rules from the last successful getFees response. While null, fee recalculation in the
     * model converters and the option subtitles in updateView are skipped; volatile makes a write
     * visible to any thread that reads it.
     */
    private volatile List<FeeRule> fees = null;

    /**
     * When true, updateView shows both ENVIO and GIRO panels with the chosen one highlighted; when
     * false, only the chosen panel shows, with an expand icon. Each panel click flips it.
     */
    boolean promptVisible = false;
    /**
     * The transaction being previewed: read from the arguments in onCreateView, replaced by
     * rebuilt copies on a model switch or memo entry, and passed to HomeActivity on submit.
     */
    Transaction4 stub;
    /**
     * Action bar title resolved in onCreateView and applied in onStart; it stays empty until
     * onCreateView has run.
     */
    String checkoutLabel = "";

    /**
     * The total is the amount plus the fee in cents, for example before 10000 and fee 250 show a
     * total of 10250, each formatted by CurrencyFormatter.
     */
    private void showFeeTotals(long fee, long before) {
        mFeeValue.setText(CurrencyFormatter.formatCents(fee));
        mTotalValue.setText(CurrencyFormatter.formatCents(before + fee));
        mFeePanel.setVisibility(View.VISIBLE);
        mTotalValuePanel.setVisibility(View.VISIBLE);
    }


    private void loadFees() {
        // Action key that onTokenRefreshSuccess maps back to loadFees if the session check has to
        // refresh first.
        String forAction = "getFees";
        // If the session is not ready this returns early, and the fetch is retried from
        // onTokenRefreshSuccess.
        if (!checkSessionAndRefresh(forAction)) {
            return;
        }
        boolean force = false;
        // The subscription is kept in disposables; observeOn moves results to the main thread
        // because onFeesLoaded updates views.
        disposables.add(
                MfsService.getFees(force)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onFeesLoaded, this::onFeesError));

    }

    private void hidePaymentSubs() {
        mPromptPanel.setVisibility(View.GONE);
        mGirosPanel.setVisibility(View.GONE);
        mEnviosPanel.setVisibility(View.GONE);
        mPaymentTypeSub.setVisibility(View.GONE);
    }

    /**
     * Used for price models that carry no fee, hiding the payment-type chooser as well as the fee
     * and total rows.
     */
    private void hideFeeAndTotal() {
        hidePaymentSubs();
        mFeePanel.setVisibility(View.GONE);
        mTotalValuePanel.setVisibility(View.GONE);
    }

    /**
     * On success stores the rules; on failure logs the error and shows a retry message. updateView
     * runs either way, so the screen is redrawn with whatever fees are currently held, which may
     * still be null.
     */
    private void onFeesLoaded(ApiResponse<List<FeeRule>> r) throws Exception {

        if (r.isSuccessful()) {
            fees = r.data;
        } else {
            Analytics.trackError(getContext(), "Fetch Fees failed", r.error.toString());
            timber.log.Timber.e("Bad news on this...");
            final String msg = getString(R.string.error_please_try_again);
            JuvoDialogs.showMessageDialog(getContext(), "", msg);
        }
        updateView();
    }


    /**
     * Stream errors are only logged; fees keep their previous value and the view is not redrawn
     * here.
     */
    private void onFeesError(Throwable t) throws Exception {
        ErrorHandler.forActivity(getJuvoActivityOrNull()).logError(t, logTag);
    }

    private void enableButton() {
        if (mButton != null) {
            mButton.setEnabled(true);
        }
    }

    /**
     * Maps GIRO_SEND to ENVIO_SEND and GIRO_REQUEST to ENVIO_REQUEST, leaves any other model as it
     * is, and returns a rebuilt copy. The fee is recomputed only when fee rules are loaded;
     * otherwise the fee stays as the builder was seeded from p.
     */
    private Transaction4 toEnvioModel(Transaction4 p) {
        Transaction4.TransactionBuilder asbuilder = Transaction4.builder(p);
        Transaction4.PriceModel model = p.priceModel();
        switch (p.priceModel()) {
            case GIRO_SEND:
                model = Transaction4.PriceModel.ENVIO_SEND;
                break;
            case GIRO_REQUEST:
                model = Transaction4.PriceModel.ENVIO_REQUEST;
                break;
        }
        asbuilder.priceModel(model);
        if (fees != null) {
            // The fee is calculated on the decimal amount and then converted back to cents for the
            // stub.
            BigDecimal amount = CurrencyFormatter.centsToDecimal(p.amount_cents());
            // calculate the fee
            BigDecimal feeDec = Transaction4.calculateFee(fees, model, amount);
            long feeInCents = CurrencyFormatter.toCents(feeDec);
            asbuilder.fee_cents(feeInCents);
        }

        return asbuilder.build();
    }

    /**
     * Mirror of toEnvioModel: ENVIO_SEND becomes GIRO_SEND and ENVIO_REQUEST becomes GIRO_REQUEST,
     * with the fee recomputed from fees under the new model when the rules are loaded.
     */
    private Transaction4 toGiroModel(Transaction4 p) {
        Transaction4.TransactionBuilder asbuilder = Transaction4.builder(p);
        Transaction4.PriceModel model = p.priceModel();
        switch (p.priceModel()) {
            case ENVIO_SEND:
                model = Transaction4.PriceModel.GIRO_SEND;
                break;
            case ENVIO_REQUEST:
                model = Transaction4.PriceModel.GIRO_REQUEST;
                break;
        }
        asbuilder.priceModel(model);
        if (fees != null) {
            BigDecimal amount = CurrencyFormatter.centsToDecimal(p.amount_cents());
            // calculate the fee
            BigDecimal feeDec = Transaction4.calculateFee(fees, model, amount);
            long feeInCents = CurrencyFormatter.toCents(feeDec);
            asbuilder.fee_cents(feeInCents);
        }
        return asbuilder.build();
    }

    /**
     * Redraws the screen from stub, fees and promptVisible in this order: recipient, amount, then
     * the per-model fee section. It reads the bound views, so it must run between the bind in
     * onCreateView and unbind.
     */
    void updateView() {
        Contact receiver = stub.receiver();
        if (receiver != null) {
            mName.setText(receiver.splitName());
            mNumber.setText(receiver.splitNumber());
            // Avatar choice: the photo URI if present, otherwise a round initials badge when a
            // name exists, otherwise the generic profile image.
            if (receiver.hasThumbUri()) {
                mThumb.setImageURI(Uri.parse(receiver.thumbUriStr()));
            } else if (receiver.hasName()) {
                // Generate an initials avatar
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .bold()
                        .textColor(ContextCompat.getColor(getContext(), R.color.tigo_yellow))
                        .toUpperCase()
                        .endConfig()
                        .buildRound(
                                receiver.getInitials(),
                                ContextCompat.getColor(getContext(), R.color.tigo_blue)
                        );
                // The initials view is shown and the photo view made INVISIBLE rather than GONE,
                // so the photo still holds its layout space.
                mThumbInitials.setVisibility(View.VISIBLE);
                mThumb.setVisibility(View.INVISIBLE);
                mThumbInitials.setImageDrawable(drawable);
            } else {
                mThumb.setImageResource(R.drawable.general_profile);
            }
        } else if (stub.priceModel() == Transaction4.PriceModel.TELETON) {
            // teleton is a special case
            mName.setText(getString(R.string.telethon));
            mThumb.setImageResource(R.drawable.teleton_profile);
        }

        final long amount_cents = stub.amount_cents();
        mAmountValue.setText(CurrencyFormatter.formatCents(amount_cents));


        // Only the two SEND models show the fee section; both REQUEST models reach the default
        // branch and have fee and total hidden.
        switch (stub.priceModel()) {
            case ENVIO_SEND:
            case GIRO_SEND:
                mPaymentTypeSub.setVisibility(View.VISIBLE);
                // configure the selected and non-selected items
                if (promptVisible) {

                    // Expanded state: both options are shown, the selected one gets the highlight
                    // color and a check mark, and the other gets the gray top-line background with
                    // its check hidden.
                    mPromptPanel.setVisibility(View.VISIBLE);
                    mGirosPanel.setVisibility(View.VISIBLE);
                    mEnviosPanel.setVisibility(View.VISIBLE);

                    int colorBg = ContextCompat.getColor(getContext(), R.color.preview_bg_highlight);

                    switch (stub.priceModel()) {

                        case ENVIO_SEND:
                        case ENVIO_REQUEST:
                            mEnviosCheck.setVisibility(View.VISIBLE);
                            mEnviosCheck.setImageResource(R.drawable.ic_check_blue);
                            mEnviosPanel.setBackgroundColor(colorBg);
                            mGirosPanel.setBackgroundResource(R.drawable.bg_scoreline_top_lightgray);
                            mGirosCheck.setVisibility(View.INVISIBLE);
                            break;

                        case GIRO_SEND:
                        case GIRO_REQUEST:
                            mGirosCheck.setVisibility(View.VISIBLE);
                            mGirosCheck.setImageResource(R.drawable.ic_check_blue);
                            mGirosPanel.setBackgroundColor(colorBg);
                            mEnviosPanel.setBackgroundResource(R.drawable.bg_scoreline_top_lightgray);
                            mEnviosCheck.setVisibility(View.INVISIBLE);
                            break;
                    }

                } else {

                    // Collapsed state: both panels get the gray background and only the selected
                    // option stays visible with an expand icon; tapping it flips promptVisible
                    // again.
                    mPromptPanel.setVisibility(View.GONE);
                    Drawable grayDrawable =
                            ContextCompat.getDrawable(getContext(), R.drawable.bg_scoreline_top_lightgray);
                    mEnviosPanel.setBackgroundDrawable(grayDrawable);
                    mGirosPanel.setBackgroundDrawable(grayDrawable);

                    // Sent on every collapsed redraw, including the first one from onCreateView.
                    // stub.receiver() is dereferenced here, so a SEND stub must carry a receiver.
                    Analytics.newEventBuilder(getContext(), "SendMoney change Fee")
                            .put("msisdn", stub.receiver().msisdn())
                            .put("name", stub.receiver().displayInfo())
                            .put("amount", stub.amount_cents())
                            .put("feeType", stub.priceModel().name())
                            .put("reason included", !TextUtils.isEmpty(stub.memo()))
                            .put("feeAmount", stub.fee_cents())
                            .send();

                    // configure the values
                    switch (stub.priceModel()) {
                        case ENVIO_SEND:
                        case ENVIO_REQUEST:
                            mEnviosPanel.setVisibility(View.VISIBLE);
                            mEnviosCheck.setVisibility(View.VISIBLE);
                            mEnviosCheck.setImageResource(R.drawable.ic_expand_more_black_24dp);
                            mGirosPanel.setVisibility(View.GONE);
                            break;
                        case GIRO_SEND:
                        case GIRO_REQUEST:
                            mGirosPanel.setVisibility(View.VISIBLE);
                            mGirosCheck.setVisibility(View.VISIBLE);
                            mGirosCheck.setImageResource(R.drawable.ic_expand_more_black_24dp);
                            mEnviosPanel.setVisibility(View.GONE);
                            break;
                    }

                }


                // Fills both option subtitles by matching the rule type strings; rules of other
                // types are ignored, and while fees is null the subtitles keep their previous
                // text.
                if (this.fees != null) {
                    // Fill in the subs
                    for (FeeRule r : this.fees) {
                        if (r.type().equals("money_transfer")) {
                            final String fmt = getString(R.string.preview_giros_sub1_fmt);
                            mGirosSub1.setText(String.format(fmt, r.fee()));
                        }
                        if (r.type().equals("money_send")) {
                            final String fmt = getString(R.string.preview_envios_sub1_fmt);
                            // The envios subtitle appends the symbol from Transaction4.getSymbol
                            // to the rule's fee before formatting, while the giros subtitle uses
                            // the fee alone.
                            mEnviosSub1.setText(String.format(fmt, r.fee() + Transaction4.getSymbol(r)));
                        }
                    }
                }

                // The fee comes from the stub itself, so it reflects the last recalculation in
                // toEnvioModel or toGiroModel, or the fee the stub arrived with.
                showFeeTotals(stub.fee_cents(), amount_cents);

                // Without the Paraguay rule the chooser panels are hidden after being configured,
                // leaving only the fee and total rows visible.
                if (!CountryRules.isParaguayEnabled()) {
                    hidePaymentSubs();
                }

                break;

            case MINICARGAS_MI:
            case MINICARGAS_OTROS:
            case TELETON:
            default:
                hideFeeAndTotal();
                break;
        }


    }

    /**
     * Dialog dismissal needs no handling here.
     */
    @Override
    public void onDismissed(boolean manual) {

    }

    @Override
    public void onSmsCodeEntered(String code) {
        // The code itself is passed as the action key, so after a token refresh
        // onTokenRefreshSuccess falls into its default branch and comes back here with the same
        // code.
        if (!checkSessionAndRefresh(code)) {
            return;
        }

        ((HomeActivity) getActivity()).submitPayment(stub, code, getChildFragmentManager());
    }

    @OnClick(R.id.button)
    void onButtonClick() {
        String forAction = "onButtonClick";
        if (!checkSessionAndRefresh(forAction)) {
            return;
        }
        // Process the payment

        // Disable the button to prevent duplicate requests
        mButton.setEnabled(false);
        // Re-enables the button after 2000 ms; enableButton checks for null because the views may
        // be unbound by then.
        new Handler().postDelayed(() -> enableButton(), 2000);

        Analytics.trackTransaction(getContext(), "Checkout Completed", this.stub);

        // A non-empty memo replaces the stub with a copy that carries it; an empty field keeps any
        // memo the stub already had.
        String commentStr = mMemoField.getText().toString();
        if (!TextUtils.isEmpty(commentStr)) {
            stub = Transaction4.builder(stub)
                    .memo(commentStr)
                    .build();
        }


        // Analytics labels are chosen per price model; TELETON and any other unlisted model keep
        // both as empty strings.
        String transaction = "";
        String typetransaction = "";
        switch (stub.priceModel()) {

            case ENVIO_SEND:
            case GIRO_SEND:
                transaction = "";
                typetransaction = "send money";
                Analytics.newEventBuilder(getContext(), "SendMoney submit")
                        .put("msisdn", stub.receiver().msisdn())
                        .put("name", stub.receiver().displayInfo())
                        .put("amount", stub.amount_cents())
                        .put("reason included", !TextUtils.isEmpty(stub.memo()))
                        .put("feeType", stub.priceModel().name())
                        .send();
                break;
            case ENVIO_REQUEST:
            case GIRO_REQUEST:
                transaction = "";
                typetransaction = "ask money";
                Analytics.newEventBuilder(getContext(), "Request Money submit")
                        .put("msisdn", stub.receiver().msisdn())
                        .put("name", stub.receiver().displayInfo())
                        .put("amount", stub.amount_cents())
                        .put("feeType", stub.priceModel().name())
                        .send();
                break;
            case MINICARGAS_MI:
                transaction = "self";
                typetransaction = "topups to self";
                break;
            case MINICARGAS_OTROS:
                transaction = "others";
                typetransaction = "topups to others";
                break;
        }

        timber.log.Timber.d("Button click... send!!!");
        // The receiver may be null here, for example for TELETON, so the msisdn is guarded; fee
        // and amount are sent as decimal strings of cents.
        Analytics.trackSetReasonCompleted(requireActivity(),
                stub.orderId(),
                "TIGOMONEY",
                typetransaction,
                transaction,
                getString(R.string.currencyprefix),
                true,
                stub.receiver() == null ? null : stub.receiver().msisdn(),
                stub.fee_cents() + "",
                stub.amount_cents() + "",
                commentStr);

        Analytics.trackTransactionAmountCompleted(requireActivity(),
                stub.orderId(), "TIGOMONEY", typetransaction, getString(R.string.currencyprefix),
                stub.receiver() == null ? null : stub.receiver().msisdn(), "", stub.fee_cents() + "", stub.amount_cents() + "", commentStr);

        // Setting completed before the hand-off keeps onDestroy from logging the order as
        // cancelled.
        this.completed = true;
        ((HomeActivity) getActivity()).confirmSendMoney(stub, getChildFragmentManager());

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Views are bound first because updateView below reads them. The stub must be present
        // under PAYMENTSTUB, or the priceModel() call below fails.
        View view = inflater.inflate(R.layout.home_preview_frag, container, false);
        ButterKnife.bind(this, view);
        this.stub = getArguments().getParcelable("PAYMENTSTUB");

        int totalstringid;
        int buttonstringid;
        int subpanelstring;
        int checkoutstringid;

        // TELETON also hides the memo input; SEND models get send labels; every other model,
        // including both REQUEST models, gets request labels.
        switch (this.stub.priceModel()) {
            case ENVIO_SEND:
            case GIRO_SEND:
                mTotalLabel.setText(R.string.preview_totalsent);
                subpanelstring = R.string.preview_sendto;
                checkoutstringid = R.string.check_out_send;
                buttonstringid = R.string.enviar;
                break;
            case TELETON:
                mMemoSubheader.setVisibility(View.GONE);
                mMemoField.setVisibility(View.GONE);
                mTotalLabel.setText(R.string.preview_totalreq_teleton);
                subpanelstring = R.string.preview_requestfrom_teleton;
                checkoutstringid = R.string.check_out_request_teleton;
                buttonstringid = R.string.donate_button;
                break;
            default:
                mTotalLabel.setText(R.string.preview_totalreq);
                subpanelstring = R.string.preview_requestfrom;
                checkoutstringid = R.string.check_out_request;
                buttonstringid = R.string.pedir;
                break;
        }

        mRecipientSub.setText(getString(subpanelstring));
        // Save it for when the view appears
        this.checkoutLabel = getString(checkoutstringid);
        mButton.setText(getString(buttonstringid));

        updateView();

        return view;
    }

    /**
     * Set once the payment is handed off in onButtonClick and checked in onDestroy.
     */
    private boolean completed = false;

    @Override
    public void onDestroy() {
        if (!completed) {
            Analytics.trackTransaction(getContext(), "Order Cancelled", this.stub);
        }
        super.onDestroy();
    }

    @OnClick(R.id.envios_panel)
    void onEnviosClick() {
        timber.log.Timber.d("giros panel clicked");
        this.stub = toEnvioModel(this.stub);
        // Tapping the selected panel while collapsed expands the chooser; tapping a choice while
        // expanded switches the model and collapses it.
        promptVisible = !promptVisible;
        updateView();
    }

    @OnClick(R.id.giros_panel)
    void onGirosClick() {
        timber.log.Timber.d("giros panel clicked");
        this.stub = toGiroModel(this.stub);
        promptVisible = !promptVisible;
        updateView();
    }

    @OnClick(R.id.prompt_panel)
    void onPrmoptClick() {
        // Closes the chooser without changing the price model.
        promptVisible = false;
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).setBalanceVisible(true);
        // Without the Paraguay rule fees are not fetched here, so the view is redrawn with fees as
        // they are; otherwise loadFees triggers the redraw when the response arrives.
        if (!CountryRules.isParaguayEnabled()) {
            updateView();
        } else {
            loadFees();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every start, so returning to this screen logs it again.
        Analytics.trackTransaction(getContext(), "Checkout Started", this.stub);
        switch (this.stub.priceModel()) {
            case ENVIO_SEND:
            case GIRO_SEND:
                Analytics.trackScreen(getContext(), "Send Money Summary");
                break;
            case ENVIO_REQUEST:
            case GIRO_REQUEST:
                Analytics.trackScreen(getContext(), "Request Money Summary");
                break;
        }
        // Make sure the action bar title is updated

        ((HomeActivity) getActivity()).setActionBarTitle(checkoutLabel);

    }

    /**
     * Replays the call a session check deferred: the two fixed keys map to their methods, and any
     * other string is taken as an SMS code.
     */
    @Override
    public void onTokenRefreshSuccess(String forAction) {
        // Process the given action
        switch (forAction) {
            case "onButtonClick":
                onButtonClick();
                break;
            case "getFees":
                loadFees();
                break;
            default:
                onSmsCodeEntered(forAction);
        }
    }
}
