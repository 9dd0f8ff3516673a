/*
 * Builds each screen's view model by matching the requested class exactly, using == rather than
 * isAssignableFrom. A subclass of a listed class therefore falls through to the
 * IllegalArgumentException. Each call constructs a new instance, with repositories from
 * RepositoryFactory and the Tracker from FactoryRegistry. The three flags are passed to the view
 * models that take them.
 */
package com.dorvetec.tigomoney.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.ui.home.QrViewModel;
import com.dorvetec.tigomoney.util.FactoryRegistry;
import com.dorvetec.tigomoney.verification.RepositoryFactory;

/**
 * Creates the screens' view models with the repositories of RepositoryFactory and the app's
 * Tracker.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    /**
     * Transactions are confirmed with the SMS security code (TfaViewModel).
     */
    static final boolean TOKEN_REQUIRED = true;
    /**
     * Only RemittanceViewModel receives this flag.
     */
    static final boolean KYC_ENABLED = true;
    /**
     * Only BillPayViewModel receives this flag, alongside TOKEN_REQUIRED.
     */
    static final boolean AUTO_SELECT_ACCOUNT = false;

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Fetched again on every call, through the same FactoryRegistry.getFactory() call that
        // Analytics sends through.
        final Tracker tracker = FactoryRegistry.getFactory();
        final ViewModel viewModel;
        if (modelClass == BalanceViewModel.class) {
            viewModel = new BalanceViewModel(RepositoryFactory.getUserRepository());
        } else if (modelClass == BillPayViewModel.class) {
            viewModel = new BillPayViewModel(RepositoryFactory.getBillPayRepository(), tracker, AUTO_SELECT_ACCOUNT, TOKEN_REQUIRED);
        } else if (modelClass == CompanyViewModel.class) {
            viewModel = new CompanyViewModel(RepositoryFactory.getBillPayRepository());
        } else if (modelClass == CompanyBillsViewModel.class) {
            viewModel = new CompanyBillsViewModel(RepositoryFactory.getBillPayRepository());
        } else if (modelClass == HistoryViewModel.class) {
            viewModel = new HistoryViewModel(tracker, RepositoryFactory.getTransactionHistoryRepository(), RepositoryFactory.getUserRepository());
        } else if (modelClass == KycViewModel.class) {
            // The user's full name and MSISDN are read from SessionData when the view model is
            // built, and are passed in as plain strings.
            viewModel = new KycViewModel(RepositoryFactory.getImtRepository(), tracker, SessionData.getFullName(), SessionData.getMsisdn());
        } else if (modelClass == PickupViewModel.class) {
            viewModel = new PickupViewModel(RepositoryFactory.getImtRepository(), tracker);
        } else if (modelClass == RemittanceViewModel.class) {
            viewModel = new RemittanceViewModel(RepositoryFactory.getImtRepository(), tracker, KYC_ENABLED);
        } else if (modelClass == TopUpViewModel.class) {
            viewModel = new TopUpViewModel(tracker, RepositoryFactory.getTopUpRepository(), TOKEN_REQUIRED);
        } else if (modelClass == TransactionApprovalViewModel.class) {
            viewModel = new TransactionApprovalViewModel(tracker, RepositoryFactory.getPendingTransactionRepository(), TOKEN_REQUIRED);
        } else if (modelClass == MsisdnStatusViewModel.class) {
            viewModel = new MsisdnStatusViewModel(RepositoryFactory.getMsisdnStatusRepository(), tracker);
        } else if (modelClass == QrPaymentViewModel.class) {
            viewModel = new QrPaymentViewModel(RepositoryFactory.getApiQRRepository());
        } else if (modelClass == QrScanViewModel.class) {
            viewModel = new QrScanViewModel(RepositoryFactory.getApiQRRepository());
        } else if (modelClass == QrViewModel.class) {
            viewModel = new QrViewModel(RepositoryFactory.getApiQRRepository());
        } else if (modelClass == TfaViewModel.class) {
            // The TFA repository serves as TfaViewModel's SmsCodeService.
            viewModel = new TfaViewModel(RepositoryFactory.getTfaRepository(), tracker);
        } else {
            // The message includes the class name, so a screen asking for an unlisted view model
            // fails at creation and names it.
            throw new IllegalArgumentException("Unknown view model " + modelClass.getName());
        }
        // The unchecked cast matches T because the branch taken built an instance of exactly
        // modelClass.
        return (T) viewModel;
    }
}
