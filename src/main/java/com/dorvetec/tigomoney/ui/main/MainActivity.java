/*
 * Hosts the startup, login and registration screens and decides which of them to show. onStart
 * picks a Status2 from the intent extra, a restored token, a stored msisdn or an app link, and
 * setStatus turns it into a navigation node plus arguments that are shown in main_content.
 * Fragments report back through onSubmitClick and onStatusResult. Each auth call is added to
 * disposables, and its result goes to onLoginResult or onLoginError, which either go home or
 * report the failure to the fragment. The flow controller's current node is kept in step with the
 * fragment back stack, and both status and flow state survive recreation through the saved-state
 * bundle.
 */
package com.dorvetec.tigomoney.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvetec.tigomoney.status.MsisdnStatusResponse;
import com.dorvetec.tigomoney.callbacks.SmsReceiver;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model.MfsService;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.verification.AuthRepository;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.util.AppConfig;
import com.dorvetec.tigomoney.util.AppRestarter;
import com.dorvetec.tigomoney.util.AppboyHelper;
import com.dorvetec.tigomoney.util.AuthManager;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.FactoryRegistry;
import com.dorvetec.tigomoney.util.MobileAppTrackerHelper;
import com.dorvetec.tigomoney.util.Region;
import com.dorvetec.tigomoney.util.SessionTimer2;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.dorvetec.tigomoney.util.analytics.Analytics;
import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.navigation.NavigationController;
import com.dorvetec.tigomoney.ui.AppLinkActivity;
import com.dorvetec.tigomoney.ui.BaseActivity;
import com.dorvetec.tigomoney.ui.JuvoDialogs;
import com.dorvetec.tigomoney.ui.SplashActivity;
import com.dorvetec.tigomoney.ui.TermsActivity;
import com.dorvetec.tigomoney.ui.TigoMoneyMessageDialog;
import com.dorvetec.tigomoney.ui.home.HomeActivity;
import com.mobileapptracker.MobileAppTracker;

import java.io.Serializable;

import hn.tigo.mfsapp.R;

public class MainActivity extends BaseActivity {

    /**
     * Selects the screen that setStatus shows. Its lowercased name, for example
     * "loggedin_verifypin", is also sent as the last argument of the token and Juvo registration
     * calls. It travels between screens as a Serializable in the KEY_STATUS extra.
     */
    public enum Status2 {
        /**
         * User needs to verify the SMS
         */
        SMSVERIFY,
        /**
         * User needs to go through the regular registration flow
         */
        FULLREGISTER,
        /**
         * User needs to verify the acct through Juvo
         */
        JUVOREGISTER,
        /**
         * User needs to verify the PIN
         */
        VERIFYACCT,
        /**
         * User has an active session and needs to re-verify the PIN
         */
        LOGGEDIN_VERIFYPIN,
        /**
         * Registration flow for an ad hoc account
         */
        ADHOC,
        /**
         * The user has a temporary password
         */
        TEMPORARY_PIN
    }

    @BindView(R.id.main_splash_pbar)
    ProgressBar mSplashProgressBar;

    @BindView(R.id.main_content) ViewGroup contentRoot;
    private SharedPrefs sharedPrefs;
    /**
     * Null until setStatus runs; onStart treats null as "derive the status from the intent or the
     * stored session". It is written to the saved state in onSaveInstanceState.
     */
    private Status2 status;
    /**
     * Set from SessionData or from a status response, and passed into fragment arguments, auth
     * calls and analytics events.
     */
    private String msisdn;

    private String pin;
    final Tracker analytics = FactoryRegistry.getFactory();


    /**
     * Navigation graph for the current Region; its current node must match the fragment on top of
     * the back stack so that popToFlow and handleBack land on the right screen.
     */
    private final NavigationController flow = Region.current().getNavigator().buildGraph();
    private final AuthRepository authRepository = RepositoryFactory.getAuthRepository();
    private SmsReceiver receiver = null;
    private AppLinkActivity.AppLink appLink;
    private boolean returnToSplash = false;

    private void handleVerifyError(BaseMainFrag frag, Throwable e) throws Exception {
        onLoginError(e, frag);
    }

    /**
     * On success the new token is stored and this activity finishes without starting another
     * screen; any unsuccessful response logs out and restarts the app through onRefreshFailed.
     */
    private void onRefreshResponse(ApiResponse<PlanToken> response) throws Exception {
        if (response.isSuccessful()) {
            // store the token
            final PlanToken token = response.data;
            AuthManager.storeToken(token);
            finish();
        } else {
            onRefreshFailed();
        }
    }

    /**
     * A transport error is logged and then handled like a failed refresh, which logs out and
     * restarts the app.
     */
    private void onRefreshError(Throwable throwable) throws Exception {
        ErrorHandler.from(this)
                .logError(throwable, logTag);
        onRefreshFailed();
    }

    /**
     * Used when a refresh fails and when onStart finds no usable login state.
     */
    private void onSessionExpired() {
        AuthManager.logout(this, "session expiration");
        AppRestarter.restartApp(this);
    }

    /**
     * Uses the stored msisdn and refresh token; the subscription is kept in disposables. It is
     * reached from onStart only when no token could be restored but an msisdn is stored.
     */
    private void refreshToken() {
        timber.log.Timber.d("%s.refreshToken", logTag);
        final String msisdn = SessionData.getMsisdn();
        final String refreshToken = SessionData.getAuthRefreshToken();
        disposables.add(MfsService.getFreshToken(msisdn, refreshToken)
                .subscribe(response -> onRefreshResponse(response),
                        throwable -> onRefreshError(throwable)));
    }

    /**
     * The status goes into the KEY_STATUS extra, which onStart reads while the status field is
     * still null.
     */
    public static Intent newIntent(Activity context, Status2 status) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("com.dorvetec.tigomoney.KEY_STATUS", status);
        return intent;
    }

    private void onRefreshFailed() {
        timber.log.Timber.w("%s failed to refreshToken", logTag);
        onSessionExpired();
    }

    private void onRegisterResponse(BaseMainFrag frag, ApiResponse<PlanToken> result ) throws Exception {
        onLoginResult(result, frag);
    }
    private void onRegisterError(BaseMainFrag frag, Throwable throwable) throws Exception {
        onLoginError(throwable, frag);
    }

    private void onTokenResponse(BaseMainFrag frag, ApiResponse<PlanToken> response) throws Exception {
        onLoginResult(response, frag);
    }

    /**
     * Flag 0 pops everything above the entry named with the node id but keeps that entry, so the
     * node's fragment is visible again; the current node is then updated to match.
     */
    public NavigationController.NavigationNode popToFlow(NavigationController.NavigationNode flowNode) {
        getSupportFragmentManager().popBackStackImmediate(String.valueOf(flowNode.getId()), 0);
        flow.setCurrent(flowNode);
        return flowNode;
    }

    /**
     * The current node is set before the fragment is created. The back stack entry is named with
     * the node id, which is the name popToFlow later pops back to.
     */
    void showFragment(NavigationController.NavigationNode flowNode, Bundle args) {
        flow.setCurrent(flowNode);
        Fragment fragment = flowNode.createFragment();
        fragment.setArguments(args);
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment)
                .addToBackStack(String.valueOf(flowNode.getId()))
                .commit();
    }

    /**
     * When the session has expired, logout and restart are requested and this method returns
     * without submitting.
     */
    protected void onSubmitClick(Button button) {
        if (SessionTimer2.hasExpired()) {
            // log out
            AuthManager.logout(this, "session expiration");
            AppRestarter.restartApp(this);
            return;
        }
        // The fragment currently in main_content supplies the PIN and receives failure callbacks.
        final BaseMainFrag frag = getCurrentFragment();
        // Only the Juvo registration and the two PIN verification statuses submit anything; for
        // any other status a click does nothing.
        switch (status) {
            case JUVOREGISTER:
                // On invalid input this branch only shows an alert and returns; unlike the verify
                // branch, the fragment is not told of the failure.
                if (!frag.isInputValid()) {
                    JuvoDialogs.showAlert(this, R.string.error_dialog_title, R.string.error_invalid_pin);
                    return;
                }
                pin = frag.getPin();
                // Registration sends the TigoID auth token and its expiry from shared prefs.
                // Success and failure go through the same handlers as a PIN login.
                disposables.add(authRepository.registerJuvoUser(msisdn, pin, sharedPrefs.getTigoIDAuthToken(), sharedPrefs.getTigoIdAuthTokenExpiresIn(), status.name().toLowerCase())
                        .subscribe(response -> onRegisterResponse(frag, response),
                                error -> onRegisterError(frag, error)));
                break;

            case VERIFYACCT:
            case LOGGEDIN_VERIFYPIN:
                if (!frag.isInputValid()) {
                    JuvoDialogs.showAlert(this, R.string.error_dialog_title,R.string.error_invalid_pin);
                    frag.onFailure();
                    return;
                }
                final String enteredPin = frag.getPin();
                // The status name is lowercased, so VERIFYACCT is sent as "verifyacct".
                disposables.add(authRepository.token(enteredPin, msisdn, status.name().toLowerCase())
                        .subscribe(response -> onTokenResponse(frag, response),
                                error -> handleVerifyError(frag, error)));
                break;
        }
    }


    /**
     * Goes to the node returned by the current node's getNext; the activity finishes when the back
     * stack is empty or there is no next node.
     */
    public void handleBack() {
        final NavigationController.NavigationNode next = getFlowState().getNext();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 || next == null) {
            finish();
        } else {
            popToFlow(next);
        }
    }

    void setStatus(Status2 newStatus) {
        timber.log.Timber.d("MainActivity.setStatus %s", newStatus);

        // Assigned before the switch, so even the early returns below leave the new status in the
        // field.
        status = newStatus;
        NavigationController.NavigationNode next;
        Bundle args = new Bundle();
        // Stays true only for JUVOREGISTER, VERIFYACCT and LOGGEDIN_VERIFYPIN, which may get the
        // expired-session dialog before their screen.
        boolean showDialogForUserWithMsisdn = true;
        switch (status) {
            case SMSVERIFY:
                showDialogForUserWithMsisdn = false;
                if (msisdn != null) {
                    args.putString("ARG_MSISDN", msisdn);
                }
                // Clears the whole back stack and sets the current node to the root, so SMS
                // verification always restarts from the root screen.
                resetFlow();
                next = flow.popToRoot();
                break;
            case ADHOC:
                // fall thru
            case FULLREGISTER:
                // Registration starts only from the root node; called from any deeper node, this
                // returns without showing anything.
                if (!flow.getCurrent().isRoot()) {
                    return;
                }
                args = RegAcctKycFrag.createArgs(status, msisdn);
                next = flow.getCurrent().getChild(R.id.registration_flow);
                analytics.event("Account creation start")
                        .put("msisdn", msisdn)
                        .send();
                showDialogForUserWithMsisdn = false;
                break;
            case JUVOREGISTER:
            case VERIFYACCT:
            case LOGGEDIN_VERIFYPIN:
                args = new AccountArgs.AccountArgsBuilder()
                        .withStatus(status)
                        .withMsisdn(msisdn).getBundle();
                // Login screens are children of whatever node is current, not of the root.
                next = flow.getCurrent().getChild(R.id.login_flow);
                break;
            // TEMPORARY_PIN and any other status end here: the field is updated, but no fragment
            // is shown.
            default:
                return;

        }
        final boolean fromLogin = getIntent().getBooleanExtra("com.dorvetec.tigomoney.FROM_LOGIN", false);
        if (showDialogForUserWithMsisdn && !fromLogin) {
            final NavigationController.NavigationNode finalNext = next;
            final Bundle finalArgs = args;
            final TigoMoneyMessageDialog message = new TigoMoneyMessageDialog(this);
            // The next screen is shown only from onComplete, after the dialog finishes. Until then
            // the splash progress bar stays visible.
            message.setListener(new ProgressCallback() {
                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onComplete() {
                    mSplashProgressBar.setVisibility(View.GONE);
                    showFragment(finalNext, finalArgs);
                }
            });
            message.show();
            message.hideWelcomeMessage();
            message.setImageResource(R.drawable.ic_error_sign);
            // Shows the expired-session body with an OK button and no title.
            message.showTextMessage("", getString(R.string.ok), "",
                    getString(R.string.expired_session_body), 0);


        } else {
            mSplashProgressBar.setVisibility(View.GONE);
            showFragment(next, args);
        }
        
        getIntent().putExtra("com.dorvetec.tigomoney.FROM_LOGIN", false);
    }

    /**
     * Continue to the home screen
     */
    final void goHome() {
        startHome(null);
    }

    /**
     * FULLREGISTER and ADHOC go straight to home and record terms acceptance in a call whose
     * errors are ignored. Other statuses go to TermsActivity when terms are not accepted and the
     * Honduras rule is inactive, and to home otherwise.
     */
    final void startHome(Status2 statusType) {
        final Intent intent;
        // Resets the session timer so the next screen starts with a fresh session.
        SessionTimer2.touchSession(); // reset session

        if (Status2.FULLREGISTER == statusType || Status2.ADHOC == statusType) {
            // after registration, record the user's terms and conditions acceptance
            MfsService.updateUserTerms().ignoreElements().onErrorComplete().subscribe();

            intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (!sharedPrefs.isTermsAccepted() && !CountryRules.isHondurasActive()) {
            intent = new Intent(this, TermsActivity.class);
        } else  {
            timber.log.Timber.i("MainActivity.startHome user has previously accepted terms");
            intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // drop the status before forwarding the extras
            extras.putSerializable("com.dorvetec.tigomoney.KEY_STATUS", null);
            intent.putExtras(extras);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Pops every back stack entry (null name, inclusive) and points the flow at the root of the
     * current node.
     */
    void resetFlow() {
        flow.setCurrent(flow.getCurrent().getRoot());
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    final BaseMainFrag getCurrentFragment() {

        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Returns null when main_content is empty or holds a fragment that is not a BaseMainFrag.
        return fragment instanceof BaseMainFrag ? (BaseMainFrag)(fragment) : null;
    }

    /**
     * super is never called, so back does nothing when there is no BaseMainFrag or the fragment is
     * busy; otherwise handleBack decides.
     */
    @Override
    public void onBackPressed() {
        final BaseMainFrag current = getCurrentFragment();
        if (current != null) {
            if (!current.isBusy()) {
                handleBack();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        ButterKnife.bind(this);
        MobileAppTracker.init(getApplicationContext(), "YOUR_ADVERTISER_ID" , "YOUR_CONVERSION_KEY");
        // The progress bar stays visible until setStatus shows the first fragment.
        mSplashProgressBar.setVisibility(View.VISIBLE);
        sharedPrefs = SharedPrefs.getInstance();

        final Intent intent = getIntent();
        if (intent.hasExtra("com.dorvetec.tigomoney.KEY_APP_LINK")) {
            // handle the app link in this activity
            appLink = intent.getParcelableExtra("com.dorvetec.tigomoney.KEY_APP_LINK");
            // QR data from an app link is saved to shared prefs so it can be used after login.
            if (null != appLink && appLink.feature == AppLinkActivity.Feature.MFS_QR_DATA) {
                final String qrData = appLink.qrData;
                if (null != qrData) {
                    sharedPrefs.setQrCodeDeepLink(qrData);
                }
            }
        }

        // After recreation the status field is null again. The saved status is copied into the
        // intent so that onStart passes it back to setStatus, while flow.restore brings back the
        // current node.
        if (savedInstanceState != null) {
            final Serializable pSavedState = savedInstanceState.getSerializable("com.dorvetec.tigomoney.KEY_STATUS");
            intent.putExtra("com.dorvetec.tigomoney.KEY_STATUS", pSavedState);

            flow.restore(savedInstanceState);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was registered, since unregisterReceiver rejects a
        // receiver that is not registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobileAppTrackerHelper.startSession(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The status may still be null here, which onStart later treats as "no status yet".
        outState.putSerializable("com.dorvetec.tigomoney.KEY_STATUS", status);
        flow.save(outState);
    }

    /**
     * Runs on every start. When a status is already set, only SMSVERIFY with returnToSplash acts.
     * Otherwise the checks run in this order: status from the intent, a restored token, a stored
     * msisdn (token refresh), a QR app link (back to splash), and finally logout and restart.
     */
    @Override
    public void onStart() {
        super.onStart();
        timber.log.Timber.d("MainActivity.onStart mStatus: %s ", status);
        if (AppConfig.skipLogin) {
            goHome();
            return;
        }
        if (status != null) {
            switch (status) {
                case SMSVERIFY:
                    if (returnToSplash) {
                        Intent splashActivity = new Intent(this, SplashActivity.class);
                        splashActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(splashActivity);
                        finish();
                    }
                    break;
            }
        } else {
            // see if the intent has an update status, otherwise figure out the status ourselves
            final Intent intent = getIntent();
            // This local shadows the field; setStatus assigns the field.
            MainActivity.Status2 status = (MainActivity.Status2) (intent.getSerializableExtra("com.dorvetec.tigomoney.KEY_STATUS"));
            if (status != null) {
                this.msisdn = SessionData.getMsisdn();
                setStatus(status);
            } else if (AuthManager.restoreToken()) {
                SessionData.setAuthMethod("activeSession");
                // An active session plus a stored PIN skips PIN entry; otherwise the user
                // re-enters the PIN.
                if (SessionTimer2.isSessionActive() && SessionData.hasPin()) {
                    // we have a pin, user doesn't need to re-enter
                    goHome();
                } else {
                    // session inactive or no pin, the user needs to enter it again
                    this.msisdn = SessionData.getMsisdn();
                    setStatus(Status2.LOGGEDIN_VERIFYPIN);
                }
            } else if (SessionData.hasMsisdn()) {
                // The refresh result later either finishes the activity or logs out; the status
                // stays null, so no fragment is shown meanwhile.
                refreshToken();
                msisdn = SessionData.getMsisdn();
            } else if ((null != appLink)
                    &&  appLink.feature == AppLinkActivity.Feature.MFS_QR_DATA) {
                final Intent splashActivity = new Intent(this, SplashActivity.class);
                splashActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                splashActivity.putExtra("KEY_SELF_SPLASH_CLICK", true);
                startActivity(splashActivity);
                finish();
            } else {
                timber.log.Timber.e("Could not verify login");
                onSessionExpired();

            }

        }
    }

    NavigationController.NavigationNode getFlowState() {
        return flow.getCurrent();
    }

    /**
     * Maps the server's msisdn status onto a screen. For TEMPORARY_PIN, the temporary-PIN child
     * gets the activity's current status and not the response's. INELIGIBLE only shows an alert
     * and leaves the flow where it is; any status not listed does nothing.
     */
    void onStatusResult(MsisdnStatusResponse response) {
        timber.log.Timber.d("Status result: %s", response.toString());
        msisdn = response.getMsisdn();
        switch (response.getStatus()) {
            case REGISTERED:
                setStatus(Status2.VERIFYACCT);
                break;

            case ADHOC:
                setStatus(Status2.ADHOC);
                break;

            case UNREGISTERED:
                // launch the kyc frag
                setStatus(Status2.FULLREGISTER);
                break;

            case JUVO_UNREGISTERED:
                setStatus(Status2.JUVOREGISTER);
                break;

            case TEMPORARY_PIN:
                showFragment(getFlowState().getChild(R.id.main_temp_pin_status),
                        new AccountArgs.AccountArgsBuilder()
                        .withMsisdn(msisdn)
                        .withStatus(status).getBundle());

                break;
            case INELIGIBLE:
                // handle ineligible user
                JuvoDialogs.showAlert(this,R.string.error_dialog_title, R.string.error_ineligible_account);
                break;
        }
    }

    /**
     * On success it records analytics, hides the keyboard, sets the Appboy user id to the carrier
     * auth user id and goes home. On failure it chooses a message and an analytics reason by HTTP
     * status, then tells the fragment and shows a dialog.
     */
    void onLoginResult(ApiResponse<PlanToken> response, BaseMainFrag frag) {


        if (response.isSuccessful()) {
            // move to the home screen
            Analytics.newEventBuilder(this, "Login Succeeded")
                        .put("msisdn", msisdn)
                        .send();
            hideKeyboard(contentRoot);
            final String cid = sharedPrefs.getCarrierIdAuthTokenUserId();
            AppboyHelper.setUserIdentifier(cid);
            goHome();
        } else {
            String msg, reason;

            switch (response.status()) {
                // Uses the server's message when the error body has one, otherwise the invalid-PIN
                // text; the analytics reason is always the invalid-PIN text.
                case 400:
                    if (null != response.error
                            && !CharSequences.isEmpty(response.error.error().message())) {
                        msg = response.error.error().message();
                    } else {
                        msg = getString(R.string.error_invalid_pin);
                    }
                    reason = getString(R.string.error_invalid_pin);
                    break;
                // Goes to the temporary-PIN child of the current node and returns, so no failure
                // event or dialog is produced.
                case 426:
                    // If the user has a temporary password, send them to the temporary pin flow
                    showFragment(getFlowState().getChild(R.id.login_flow_temp_pin),
                            new AccountArgs.AccountArgsBuilder()
                                    .withStatus(status)
                                    .withMsisdn(msisdn)
                                    .getBundle());
                    return;
                case 600:
                default:
                    // Only a 403 with an error body shows the server message. For example, a 500
                    // shows the generic backend error, and the analytics reason is the same text
                    // as the message.
                    if (response.error != null && (response.status() == 403)) {

                        msg = response.error.error().message();
                    } else {
                        msg = getString(R.string.error_backend_error);
                    }
                    reason = msg;
                    break;
            }


            Analytics.newEventBuilder(this, "Login Failed")
                        .put("msisdn", msisdn)
                        .put("reason", reason)
                        .send();
            Analytics.trackScreen(this, "Log In input Pin Error");
            frag.onFailure();
            JuvoDialogs.showMessageDialog(this, "", msg);
        }
    }

    /**
     * Handles a failed call rather than a failed response. The analytics reason is the
     * ApiException's full error string, or empty for any other throwable. frag must not be null.
     */
    void onLoginError(Throwable error, BaseMainFrag frag) {
        String reason;
        if (error instanceof ApiException) {
            // use the full error string because that has details
            reason = ((ApiException) error).fullErrorString;
        } else {
            reason = "";
        }
        Analytics.newEventBuilder(this, "Login Failed")
                    .put("msisdn", msisdn)
                    .put("reason", reason)
                    .send();
        JuvoDialogs.showErrorDialog(this, error, R.string.error_backend_error);
        frag.onFailure();
    }

}
