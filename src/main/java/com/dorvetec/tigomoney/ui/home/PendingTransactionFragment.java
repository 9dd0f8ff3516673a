/*
 * Shows one pending transaction (id, amount, fee, agent) in a full-width dialog and lets the user
 * approve or decline it through TransactionApprovalViewModel. The record must arrive in the
 * arguments bundle built by newInstance, or onCreate throws. Confirm asks the view model for a
 * token; the token result opens a TfaDialogFragment, and the SMS code it returns is passed to
 * approve. Approval and rejection outcomes arrive as LiveData events and open a receipt or a
 * result dialog. Dismissing either of those dialogs asks the view model to refresh pending
 * transactions, and this fragment dismisses itself after each outcome.
 */
package com.dorvetec.tigomoney.ui.home;

import static com.dorvetec.tigomoney.util.CurrencyFormatter.formatCents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.TransactionRecord;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.FactoryRegistry;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.viewmodel.TransactionApprovalViewModel;
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory;
import com.dorvetec.tigomoney.viewmodel.state.ReceiptDialogData;
import com.dorvetec.tigomoney.viewmodel.event.CompositeEvent;
import com.dorvetec.tigomoney.viewmodel.event.SingleEvent;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.dorvetec.tigomoney.ui.ProgressDialog;

import java.util.Objects;

import hn.tigo.mfsapp.R;

/**
 * Implements TfaDialogFragment.OnSmsCodeEntered, so the SMS code entered in the child dialog
 * reaches onSmsCodeEntered and drives the approve call.
 */
public class PendingTransactionFragment extends DialogFragment implements TfaDialogFragment.OnSmsCodeEntered {

    /**
     * Obtained in onCreate through ViewModelProviders and scoped to this fragment, so the same
     * instance lives across configuration changes.
     */
    TransactionApprovalViewModel viewModel;
    /**
     * Built in onCreate with an empty message. It is shown and hidden by setLoading, and dismissed
     * again in onDestroyView.
     */
    ProgressDialog progressDialog;

    /**
     * The bound views are filled by ButterKnife.bind in onViewCreated, so they are only usable
     * once the view exists.
     */
    @BindView(R.id.transaction_value)
    TextView transactionValue;
    @BindView(R.id.amount_value)
    TextView amountValue;
    @BindView(R.id.fee_value)
    TextView feeValue;
    @BindView(R.id.agent_value)
    TextView agentValue;
    @BindView(R.id.fee_section)
    View feeSection;
    @BindView(R.id.pending_transaction_fee_description)
    TextView feeDescription;

    /**
     * Set once in onCreate from the "PENDING_TRANSACTION" argument. Every label and every view
     * model call reads it.
     */
    private TransactionRecord pendingTransaction;

    /**
     * Assigned in onCreate only on the path where the record is present; all screen events go
     * through it.
     */
    private Tracker analytics;

    /**
     * Receives each token result and passes its ReceiptDialogData to showSmsCodeDialog through
     * SingleEvent.handle.
     */
    private void bindConfirmEvent(SingleEvent<ReceiptDialogData> event) {
        event.handle(this::showSmsCodeDialog);
    }

    /**
     * Called from onViewCreated. The view lifecycle owner makes LiveData drop these observers when
     * the view is destroyed, so a recreated view does not receive every event twice.
     */
    private void observeViewModel() {
        androidx.lifecycle.LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        viewModel.getApprovalOutcome().observe(lifecycleOwner, this::onApproveResult);
        viewModel.getRejectResult().observe(lifecycleOwner, this::onDeclineResult);
        viewModel.getLoading().observe(lifecycleOwner, this::setLoading);
        viewModel.getTokenResult().observe(lifecycleOwner, this::bindConfirmEvent);
    }

    /**
     * Opens the SMS code dialog as a child fragment, passing isCodeIncorrect from the token
     * result, and uses the Factory's tag for the transaction.
     */
    private void showSmsCodeDialog(ReceiptDialogData receiptDialogData) {
        TfaDialogFragment.Factory referenceDialogFactory = TfaDialogFragment.Factory;
        TfaDialogFragment dialog = referenceDialogFactory.newInstance(
                receiptDialogData.isCodeIncorrect()
        );
        dialog.show(getChildFragmentManager(), referenceDialogFactory.getTAG());
    }

    /**
     * Puts the record into the arguments bundle under "PENDING_TRANSACTION", the key onCreate
     * reads back. A fragment built any other way fails in onCreate.
     */
    static PendingTransactionFragment newInstance(TransactionRecord transactionRecord) {
        Bundle args = new Bundle();
        args.putParcelable("PENDING_TRANSACTION", transactionRecord);
        PendingTransactionFragment dialogFragment = new PendingTransactionFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Builds the receipt from both the original record and the approval result. requireNonNull
     * fails fast if the fragment has already lost its context, and dismissing the receipt triggers
     * refreshPending.
     */
    private void onApproveSuccess(Transaction3 approvalResult) {
        analytics.screen("Auth transactions Approve OK");


        final Context context = Objects.requireNonNull(getContext());
        Dialog receiptDialog = new PendingTransactionReceiptDialog(context, pendingTransaction, approvalResult);
        receiptDialog.setOnDismissListener(this::onReceiptDismissed);
        receiptDialog.show();
    }

    private void onApproveError(ApiException error) {
        analytics.screen("Auth transactions Reject OK");
        showError(error);
    }

    /**
     * The dismiss listener is attached to the dialog returned by show(). It therefore runs whether
     * the OK button or a cancel closes the dialog, and either way calls refreshPending.
     */
    private void showDeclineResult() {
        analytics.screen("Auth transactions Reject OK");


        final Context context = Objects.requireNonNull(getContext());
        new AlertDialog.Builder(context, R.style.Theme_Dialog_Pending)
                .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> dialog.dismiss())
                .setView(R.layout.home_pending_transaction_decline_result_dialog)
                .show()
                .setOnDismissListener(this::onDeclineResultDismissed);
    }

    private void onDeclineError(ApiException error) {
        analytics.screen("Auth transactions Reject OK");
        showError(error);
    }

    /**
     * Both dismiss callbacks make the view model reload pending transactions after the outcome has
     * been shown.
     */
    private void onReceiptDismissed(DialogInterface dialogInterface) {
        viewModel.refreshPending();
    }

    private void onDeclineResultDismissed(DialogInterface dialogInterface) {
        viewModel.refreshPending();
    }

    /**
     * A true value shows the progress dialog. A false value dismisses it and then calls
     * resetState.
     */
    private void setLoading(Boolean loading) {
        if (loading) {
            progressDialog.show();
            return;
        }

        progressDialog.dismiss();
        progressDialog.resetState();
    }

    /**
     * Approval needs both the stored record and this code. Its outcome comes back through
     * getApprovalOutcome to onApproveResult.
     */
    @Override
    public void onSmsCodeEntered(String smsCode) {
        viewModel.approve(pendingTransaction, smsCode);
    }

    /**
     * Closing the SMS dialog has no effect here; this dialog stays open.
     */
    @Override
    public void onDismissed(boolean manual) {
    }

    /**
     * Starts approval by requesting a token only. The SMS dialog opens when getTokenResult emits.
     */
    @OnClick(R.id.confirm)
    public void confirm() {
        viewModel.requestApproval(pendingTransaction);
    }

    /**
     * Rejection needs no SMS step. Its outcome arrives through getRejectResult.
     */
    @OnClick(R.id.decline)
    public void decline() {
        viewModel.reject(pendingTransaction);
    }

    /**
     * Routes the event to onApproveSuccess or onApproveError, then dismisses this fragment in both
     * cases.
     */
    void onApproveResult(ValueEvent<Transaction3> valueEvent) {
        valueEvent.handle(this::onApproveSuccess,
                this::onApproveError);
        dismiss();
    }

    /**
     * CompositeEvent carries no value. Completion shows the decline dialog, failure shows the
     * error, and the fragment is dismissed afterwards either way.
     */
    void onDeclineResult(CompositeEvent completeEvent) {
        completeEvent.handle(
                this::showDeclineResult,
                this::onDeclineError
        );
        dismiss();
    }

    /**
     * Hands the error to the activity's ErrorHandler. requireNonNull throws if the fragment is no
     * longer attached to an activity.
     */
    void showError(ApiException error) {
        final Activity activity = Objects.requireNonNull(getActivity());
        final ErrorHandler errorHandler = ErrorHandler.forActivity(activity);
        errorHandler.handleGenericError(error);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this, new ViewModelFactory()).get(TransactionApprovalViewModel.class);
        progressDialog = new ProgressDialog(getContext(), "");

        // A missing bundle and a null record both fall through to the IllegalArgumentException
        // below. The tracker is only fetched, and the opening screen only logged, on the path that
        // returns.
        Bundle args = getArguments();
        if (args != null) {
            TransactionRecord transactionRecord = args.getParcelable("PENDING_TRANSACTION");
            if (transactionRecord != null) {
                pendingTransaction = transactionRecord;
                analytics = FactoryRegistry.getFactory();
                analytics.screen("Auth transactions Approve OK");
                return;
            }
        }

        throw new IllegalArgumentException("Use createInstance to create fragment instance");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, which is why the title is
        // removed here rather than in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_pending_transaction_dialog_frag, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Dialog dialog = getDialog();
        // The window attributes are read, changed and written back, because changing lp.width
        // alone does not resize the window. This repeats on every resume.
        final WindowManager.LayoutParams lp = Objects.requireNonNull(dialog.getWindow()).getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(dialog.getWindow()).setAttributes(lp);
        dialog.setCancelable(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, since the labels below are null until ButterKnife fills them.
        ButterKnife.bind(this, view);
        // set the values on the ui fields
        transactionValue.setText(pendingTransaction.transactionId());
        amountValue.setText(formatCents(pendingTransaction.amount()));
        feeValue.setText(formatCents(pendingTransaction.fee()));
        agentValue.setText(pendingTransaction.agent().name());

        final boolean showFee = !pendingTransaction.isCashOut() || (CountryRules.MultiCountryRules.isHonduras()); // cash-outs hide the fee unless the country rules show it
        // Example: for a cash-out where isHonduras() is false and isSalvadorOrBolivia() is true,
        // showFee is false, so the fee section is hidden while the description is shown.
        final boolean showFeeDescription = pendingTransaction.isCashOut() && CountryRules.MultiCountryRules.isSalvadorOrBolivia();
        feeSection.setVisibility(showFee ? View.VISIBLE : View.GONE);
        feeDescription.setVisibility(showFeeDescription ? View.VISIBLE : View.GONE);

        observeViewModel();
    }

}
