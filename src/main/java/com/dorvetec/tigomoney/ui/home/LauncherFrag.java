/*
 * Builds the home launcher screen: after binding its views it shows or hides each product tile by
 * country rule, starts a balance fetch plus, in some regions, a pending-transaction refresh, and
 * routes each tile's click to a HomeActivity method with an analytics event. Balances reach the
 * screen through the repository's balance cache, subscribed in onStart; applyBalance then sets the
 * amount, the low-balance banner and the last refresh time. refreshRunnable is posted from
 * onResume and removed in onPause, so the elapsed-minutes text ticks only while resumed. Manual
 * refreshes pass through checkSessionAndRefresh and are replayed by caller id in
 * onTokenRefreshSuccess.
 */
package com.dorvetec.tigomoney.ui.home;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.model.MfsService;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.verification.UserRepository;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.model2.Timestamped;
import com.dorvetec.tigomoney.services.TransactionService;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.ui.ProgressDialog;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.CountryRules.MultiCountryRules;
import com.dorvetec.tigomoney.util.CountryRules.RegionGroups;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.FactoryRegistry;
import com.dorvetec.tigomoney.util.Strings;
import com.dorvetec.tigomoney.util.analytics.Analytics;
import com.dorvetec.tigomoney.analytics.Tracker;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import hn.tigo.mfsapp.R;
import mfs.config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

public class LauncherFrag extends JuvoFragment {

    /**
     * Divisor that turns elapsed milliseconds into whole minutes, and the repeat period of
     * refreshRunnable; 60 * 1000 is computed as int and then widened to long.
     */
    public static final long MILLISECONDS_PER_MINUTE = 60 * 1000;

    @BindView(R.id.home_launcher_bill_payment_transaction_layout)   View mBillPayLayout;
    @BindView(R.id.home_launcher_locales_layout)                    View localesItem;
    @BindView(R.id.home_launcher_request_money_layout)              View p2pRequest;
    /**
     * Nullable because the layout may lack this tile; the binder looks it up without requiring it,
     * so each use must check for null first.
     */
    @Nullable
    @BindView(R.id.home_launcher_qr_transaction_layout)             View qrTransactionLayout;

    @BindView(R.id.home_launcher_remittance_layout)                 View remittanceItem;
    @BindView(R.id.pending_transaction_controls)                    View pendingTransactionControls;
    @BindView(R.id.home_balance_banner)                             View mLowBalanceBanner;
    @BindView(R.id.home_launcher_banner_donate)                     View mTeletonBanner;

    @BindView(R.id.visa_card_banner)                                RelativeLayout visaCardBanner;
    @BindView(R.id.llt_cash_in)                                     View cashInContainer;

    @BindView(R.id.refresh_imgbutton)                               ImageButton mRefreshButton;
    @BindView(R.id.balance_text)                                    TextView mBalanceText;
    @BindView(R.id.refresh_text)                                    TextView mRefreshText;

    @BindString(R.string.balance_refresh_text_fmt)                  String mRefreshFormat;

    /**
     * Epoch in milliseconds of the balance last applied; 0 means none yet, and updateRefreshText
     * then leaves the text unchanged. Read and written only through the synchronized getter and
     * setter.
     */
    private long lastRefreshTime = 0;
    /**
     * Loaded in onCreateView and shared by the startup and manual balance fetches through
     * setRefreshing.
     */
    private Animation refreshAnimation;
    /**
     * Created in onCreateView on the thread running it, so refreshRunnable runs on that thread's
     * looper.
     */
    private Handler handler;
    /**
     * Holds the merged startup work so onDestroyView can cancel it; it is assigned in
     * onCreateView, which must run before onDestroyView reads it.
     */
    private Disposable balanceDisposable;
    private UserRepository userRepository = RepositoryFactory.getUserRepository();
    private TransactionService pendingTransactionRepository = RepositoryFactory.getPendingTransactionRepository();
    private Tracker analytics = FactoryRegistry.getFactory();

    /**
     * Redraws the elapsed-time text and posts itself again, so once started it repeats every
     * minute until onPause removes it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateRefreshText();
            handler.postDelayed(this, MILLISECONDS_PER_MINUTE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_launcher_frag, container, false);
        ButterKnife.bind(this, view);
        // Both banners start hidden; updateTeletonBanner and setLowBalance may show them later.
        mTeletonBanner.setVisibility(View.GONE);

        //hidden balance banner
        mLowBalanceBanner.setVisibility(View.GONE);

        refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_slow);
        handler = new Handler();

        mBillPayLayout.setVisibility(RegionGroups.isAllRegionsGroup() ? View.VISIBLE : View.GONE);

        // Locales only in Honduras/Bolivia
        localesItem.setVisibility(RegionGroups.isHondurasOrBolivia() ? View.VISIBLE : View.GONE);

        // Three outcomes: shown in the El Salvador group, invisible but still holding its space in
        // Honduras/Bolivia, and removed from the layout everywhere else.
        if (RegionGroups.isElSalvadorGroup()) {
            remittanceItem.setVisibility(View.VISIBLE);
        } else if (RegionGroups.isHondurasOrBolivia()) {
            remittanceItem.setVisibility(View.INVISIBLE);
        } else {
            remittanceItem.setVisibility(View.GONE);
        }

        // when hidden, the controls keep their space in the layout
        pendingTransactionControls.setVisibility(MultiCountryRules.isHondurasBoliviaOrSalvador() ? View.VISIBLE : View.INVISIBLE);

        p2pRequest.setVisibility(RegionGroups.isParaguayGroup() ? View.VISIBLE : View.GONE);
        if(qrTransactionLayout != null){
            qrTransactionLayout.setVisibility(RegionGroups.isAllRegionsOrdered()? View.VISIBLE : View.GONE);
        }
        cashInContainer.setVisibility(CountryRules.isHonduras()? View.VISIBLE : View.GONE);
        visaCardBanner.setVisibility(RegionGroups.isNeverSupported() ? View.VISIBLE : View.GONE);
        logHomeViewed();

        if (RegionGroups.isAllRegionsGroup()) {
            mBillPayLayout.setVisibility(View.VISIBLE);
        }

        //create list to store observables that should be executed
        List<Completable> observables = new ArrayList<>();

        // Errors go to the error handler and are then turned into completion, so a failed balance
        // call does not end the merge below before the pending refresh finishes. doFinally stops
        // the spinner on success, error or cancel.
        Completable getUserBalances = userRepository.getUserBalances()
                .doOnSubscribe((disposable) -> onUserBalancesStarted(disposable))
                .doFinally(() -> onUserBalancesFinished())
                .doOnError(ErrorHandler.from(getActivity())::handleError)
                .ignoreElement()
                .onErrorComplete();

        observables.add(getUserBalances);

        Completable getPendingTransactions;

        // Pending transactions are only refreshed in these regions; elsewhere an already-completed
        // Completable fills the slot, so the merge below needs no special case.
        if(MultiCountryRules.isHondurasBoliviaOrSalvador()) {
            getPendingTransactions = pendingTransactionRepository.refreshPendingTransactions(TransactionService.RefreshReason.APP_START).onErrorComplete();
        } else {
            getPendingTransactions = Completable.complete();
        }
        observables.add(getPendingTransactions);

        // Both sources run at once and the merge completes when both have; neither can emit an
        // error, so subscribe needs no error callback.
        balanceDisposable = Completable.merge(observables).subscribe();

        return view;
    }

    private void onUserBalancesStarted(Disposable d) throws Exception {
        setRefreshing(true);
    }

    private void onUserBalancesFinished() throws Exception {
        setRefreshing(false);
    }
    /**
     * While refreshing, the rotation repeats without end; setting the count back to 0 lets the
     * current turn finish without starting another, and false does not start the animation.
     */
    public void setRefreshing(boolean refreshing) {
        if(refreshing){
            refreshAnimation.setRepeatCount(Animation.INFINITE);
            mRefreshButton.startAnimation(refreshAnimation);
        }else{
            refreshAnimation.setRepeatCount(0);
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels the startup work if it is still running, which also runs its doFinally and stops
        // the spinner.
        if (!balanceDisposable.isDisposed()) {
            balanceDisposable.dispose();
        }
    }

    @OnClick(R.id.credit_card_banner_button)
    public void onCreditCardBannerClick() {
        ((HomeActivity)getActivity()).openSettings();
    }

    @OnClick(R.id.home_launcher_banner_donate)
    protected void onTeletonClick() {
        timber.log.Timber.d("LauncherFrag.onTeletonClick");
        ((HomeActivity) getActivity()).launchDonateFlow();
    }

    private void onBalancesRefreshStarted(Disposable d) throws Exception {
        setRefreshing(true);
    }

    private void onManualRefreshFinished() throws Exception {
        setRefreshing(false);
    }

    @OnClick(R.id.llt_cash_in)
    public void onCashInClick(){
        ensureLinkHelper();
        openInCustomTab(Uri.parse(ApiConfig.cashInUrl(getContext())));
        Analytics.trackUrlEvent(getActivity(), "Cash in Button Clicked", ApiConfig.cashInUrl(getContext()));
    }

    @OnClick(R.id.refresh_imgbutton)
    public void refreshClick() {
        // When the session must be renewed first this returns; the id "refreshClick" is the one
        // onTokenRefreshSuccess matches to call this method again.
        if (!checkSessionAndRefresh("refreshClick")) {
            return;
        }

        // Unlike the startup fetch this reports the outcome: success logs the old and new amounts,
        // failure logs the reason and goes to the error handler. This subscriber does not touch
        // the balance text; onBalancesCache does that.
        Disposable getUserBalances = userRepository.getUserBalances()
                .doOnSubscribe((disposable) -> onBalancesRefreshStarted(disposable))
                .doFinally(() -> onManualRefreshFinished())
                .subscribe((Balance balance) -> logBalanceRefreshOk(balance), (Throwable error) -> logBalanceRefreshFail(error));
        disposables.add(getUserBalances);
    }

    @Override
    public void onTokenRefreshSuccess(String callerId) {

        // Null and any id other than the two below are ignored; a switch on a null String would
        // otherwise throw NullPointerException.
        if (callerId == null) {
            return;
        }

        switch (callerId) {
            case "refreshTransactions":
                refreshTransactions();
                break;
            case "refreshClick":
                refreshClick();
                break;
        }
    }

    @OnClick(R.id.refresh_pending_transactions)
    void refreshTransactions() {
        if (!checkSessionAndRefresh("refreshTransactions")) {
            return;
        }

        Analytics.trackProductClicked(getContext(), "Pending Transactions Viewed", null, null, null,
                null, null, null);

        ProgressDialog progress = new ProgressDialog(requireContext(), getString(R.string.checking_pending_transaction_progress));
        progress.show();
        // doOnTerminate sits before doOnError, so the progress dialog is dismissed before
        // handlePendingError may open another dialog; the error is then turned into completion.
        Disposable disposable = pendingTransactionRepository
                .refreshPendingTransactions(TransactionService.RefreshReason.MANUAL_REFRESH)
                .doOnTerminate(progress::dismiss)
                .doOnError(this::handlePendingError)
                .onErrorComplete()
                .subscribe();
        disposables.add(disposable);
    }

    void handlePendingError(Throwable throwable) {
        // Only ApiException carries a code; any other throwable is rethrown wrapped in an
        // unchecked exception.
        if (!(throwable instanceof ApiException)) {
            throw new RuntimeException(throwable);
        }
        ApiException apiException = (ApiException) throwable;
        // requireContext throws IllegalStateException when the fragment is not attached, so
        // neither branch below runs for a detached fragment.
        requireContext();
        // code 1 means there are no pending authorizations
        if (apiException.code() != 1) {
            ErrorHandler.from(getActivity()).handleGenericError(apiException);
        } else {
            showNoPendingDialog();
        }
    }

    void showNoPendingDialog() {

        analytics.screen("No pending authorizations");
        new AlertDialog.Builder(requireContext(), R.style.Theme_Dialog_Pending)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .setView(R.layout.home_pending_transaction_empty_dialog)
                .show();

    }

    private void logHomeViewed() {
        String itemsDisplayed = "";

        // Builds one comma-joined list of tiles for the event; with only isHondurasOrBolivia true
        // it becomes "locales,historic transaction viewed,ask money,send money,topups,Pending
        // Transactions Viewed". The region entries follow the same checks as the visibility rules
        // in onCreateView.
        itemsDisplayed += RegionGroups.isAllRegionsGroup() ? "bill payment," : "";
        itemsDisplayed += RegionGroups.isHondurasOrBolivia() ? "locales," : "";
        itemsDisplayed += RegionGroups.isElSalvadorGroup() ? "remitance," : "";
        itemsDisplayed += "historic transaction viewed,";
        itemsDisplayed += "ask money,";
        itemsDisplayed += "send money,";
        itemsDisplayed += "topups,";
        itemsDisplayed += "Pending Transactions Viewed";

        Analytics.trackProductListViewed(getContext(), "home", itemsDisplayed, null);
    }

    /**
     * Called on each balance applied; every call with true sends another notification event, and
     * the banner's click listener is replaced each time with one that opens the store list with
     * true.
     */
    public void setLowBalance(boolean b) {

        if(b)
            Analytics.newEventBuilder(getContext(), "Low Balance Notified")
                    .put("msisdn", SessionData.getMsisdn())
                    .send();

        mLowBalanceBanner.setVisibility( b ? View.VISIBLE : View.GONE );

        mLowBalanceBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timber.log.Timber.d("LauncherFrag.onLocalesClick");

                Analytics.newEventBuilder(getContext(), "balance below threshold call to action")
                        .put("msisdn", SessionData.getMsisdn())
                        .send();

                ((HomeActivity) getActivity())
                        .openStoreList(true);

            }
        });

    }

    /**
     * The reason stays empty unless the error is an ApiException, whose full error string is then
     * sent.
     */
    private void logBalanceRefreshFail(Throwable throwable) throws Exception {
        String reason = "";
        if(throwable instanceof ApiException){
            ApiException apiException = (ApiException) throwable;
            reason = apiException.fullErrorString;
        }

        Analytics.newEventBuilder(getJuvoActivityOrNull(), "balance refresh fail")
                .put("msisdn", SessionData.getMsisdn())
                .put("reason", reason)
                .send();

        ErrorHandler.from(getJuvoActivityOrNull()).handleError(throwable);

    }

    private void logBalanceRefreshOk(Balance balance) throws Exception {
        Analytics.newEventBuilder(getJuvoActivityOrNull(), "balance refresh OK")
                .put("msisdn", SessionData.getMsisdn())
                .put("new balance amount", CurrencyFormatter.formatCents(balance.totalAmount()))
                .put("previous balance amount", SessionData.getBalance())
                .send();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Stops the once-a-minute text update; onResume posts it again, so only one chain of
        // refreshRunnable runs between resume and pause.
        handler.removeCallbacks(refreshRunnable);
    }

    @OnClick(R.id.home_launcher_bill_payment_transaction_ic)
    protected void onBillPayClick() {

        Analytics.trackEvent(getContext(), "BillPay");

        timber.log.Timber.d("LauncherFrag.onBillPayClick");
        ((HomeActivity) getActivity()).launchBillPayment(null);
    }

    @OnClick(R.id.home_launcher_movimientos_ic)
    protected void onMovimientosClick() {

        Analytics.trackProductClicked(getContext(), "historic transaction viewed", null,
                null, null, null,
                null, null);

        timber.log.Timber.d("LauncherFrag.onTransClick");
        ((HomeActivity) getActivity()).openLedger(false);
    }

    @OnClick(R.id.home_launcher_locales_ic)
    protected void onLocalesClick() {

        Analytics.trackProductClicked(getContext(), "locales", null,
                null, null, null,
                null, null);

        timber.log.Timber.d("LauncherFrag.onLocalesClick");
        ((HomeActivity) getActivity())
                .openStoreList(false);
    }

    @OnClick(R.id.home_launcher_send)
    protected void onSendClick() {
        timber.log.Timber.d("LauncherFrag.onSendClick");

        Analytics.trackEvent(getContext(), "SendMoney start");
        ((HomeActivity) getActivity())
                .openSendMoneyDefault();
    }

    @OnClick(R.id.home_launcher_request)
    protected void onRequestClick() {
        timber.log.Timber.d("LauncherFrag.onRequestClick");

        Analytics.trackEvent(getContext(), "Request Money start");
        ((HomeActivity) getActivity())
                .openRequestMoney();
    }

    @OnClick(R.id.home_launcher_minicargas_ic)
    protected void onMiniCargasClick() {
        Analytics.trackEvent(getContext(), "Topup");
        timber.log.Timber.d("LauncherFrag.onMiniCargasClick");
        ((HomeActivity) getActivity())
                .openMiniCargasType();
    }
    @Optional
    @OnClick(R.id.home_launcher_qr_transaction_ic)
    protected void onQRClick() {
        Analytics.trackEvent(getContext(), "QR Transactions");
        ((HomeActivity) getActivity())
                .openLimits();
    }


    @OnClick(R.id.home_launcher_remittance_ic)
    protected void onRemittanceClick() {

        Analytics.trackProductClicked(getContext(), "remitance", null,
                null, null, null,
                null, null);

        Analytics.newEventBuilder(getContext(), "Remittances pick up")
                .put("International Remittances", "")
                .send();

        timber.log.Timber.d("LauncherFrag.onRemittanceClick");
        ((HomeActivity) getActivity())
                .openRemittances();
    }

    public void setBalanceText(String b){
        mBalanceText.setText(b);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The donation banner is only checked in Paraguay; the result is observed on the main
        // thread because updateTeletonBanner changes view visibility.
        if (CountryRules.isParaguay()) {
            disposables.add((MfsService.getDonations(false))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> updateTeletonBanner(response), this::logDonationError));
        }

        // Each cached balance, paired with its timestamp, is applied to the screen through
        // onBalancesCache.
        disposables.add(userRepository.observeBalancesCache().subscribe(timestamped -> onBalancesCache(timestamped)));
    }

    @Override
    public void onResume() {

        super.onResume();
        // The first text update runs after 100 ms; after that refreshRunnable repeats every
        // minute.
        handler.postDelayed(refreshRunnable, 100);
        ((HomeActivity) getActivity())
                .setActionBarTitle(null);
        ((HomeActivity) getActivity()).setBalanceVisible(false);
    }

    private void onBalancesCache(Timestamped timestamped) throws Exception {
        // The cached value is cast to Balance, and its epoch becomes the last refresh time.
        applyBalance((Balance) timestamped.value, timestamped.epoch);
    }

    private void updateTeletonBanner(ApiResponse response) throws Exception {
        // A failed response leaves the banner as it is, hidden since onCreateView; a success shows
        // it only when the data list has at least one entry.
        if (response.isSuccessful()) {
            mTeletonBanner.setVisibility(((List) response.data).size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    void logDonationError(Throwable throwable) {
        timber.log.Timber.e(throwable, "Should have caught this error in ProcessResponse! %s.onError", logTag);
    }

    /**
     * Synchronized on the fragment, so a time written on one thread is seen by a reader on
     * another.
     */
    public synchronized long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public synchronized void setLastRefreshTime(long t) {
        lastRefreshTime = t;
    }

    /**
     * The low banner shows only when the balance type is exactly "low"; null or any other type
     * hides it. The refresh time is stored before updateRefreshText, so the text reflects this
     * balance at once instead of at the next minute tick.
     */
    void applyBalance(Balance balance, long refreshEpoch) {

        String lowBalanceLevel = balance.type();
        boolean lowBalance = lowBalanceLevel != null && "low".equals(lowBalanceLevel);
        setLowBalance(lowBalance);
        setBalanceText(CurrencyFormatter.formatCentsFor("raw_cents", balance.totalAmount()));
        setLastRefreshTime(refreshEpoch);
        updateRefreshText();
    }

    public void updateRefreshText() {
        long t = getLastRefreshTime();
        if (t == 0) {
            return;
        }

        // Integer division rounds down: a balance applied 150,000 ms ago gives 150000 / 60000 = 2
        // minutes, and anything under a minute shows 0.
        long elapsedMinutes = (System.currentTimeMillis() - t) / MILLISECONDS_PER_MINUTE;
        mRefreshText.setText(Strings.format(mRefreshFormat, elapsedMinutes));
    }
}
