/*
 * Shows a four-page intro pager that advances itself every 3.5 seconds while it loads the app
 * configuration and waits for the start button. onStart creates fresh subjects and a
 * CompositeDisposable, then loadConfigAndStatus requests the config. onConfigLoaded stores carrier
 * settings and may divert to AppUpdateActivity; otherwise it handles any incoming app link and
 * publishes the config. A zip of configSubject and startClicks launches the browser login once
 * both have emitted. An app link with a code triggers fetchMsisdnStatus, and onMsisdnStatus maps
 * the account status to a MainActivity.Status2, a dialog or the PIN change screen; onStop tears
 * all of this down again.
 */
package com.dorvetec.tigomoney.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.data.config.NonAuthApi;
import com.dorvetec.tigomoney.config.model.AppConfig;
import com.dorvetec.tigomoney.model.CarrierToken;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.startup.LaunchActivity;
import com.dorvetec.tigomoney.status.MsisdnStatusResponse;
import com.dorvetec.tigomoney.services.MsisdnStatusService;
import com.dorvetec.tigomoney.ui.home.HiddenOptionsFrag;
import com.dorvetec.tigomoney.ui.main.MainActivity;
import com.dorvetec.tigomoney.ui.main.ProgressCallback;
import com.dorvetec.tigomoney.ui.main.TigoIdWebViewActivity;
import com.dorvetec.tigomoney.ui.view.SwipeListeningViewPager;
import com.dorvetec.tigomoney.util.AppSignatureHelper;
import com.dorvetec.tigomoney.util.AuthManager;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.FactoryRegistry;
import com.dorvetec.tigomoney.util.FeatureFlags;
import com.dorvetec.tigomoney.util.MedalliaTracker;
import com.dorvetec.tigomoney.util.NetworkUtils;
import com.dorvetec.tigomoney.util.SessionTimer2;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.dorvetec.tigomoney.util.analytics.Analytics;
import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.customtabs.CustomTabsManager;
import com.viewpagerindicator.CirclePageIndicator;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.viewpager.widget.PagerAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import hn.tigo.mfsapp.R;

import mfs.config.ApiConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen with an auto-advancing intro pager.
 * <p>
 * Once the configuration is loaded and the start button is clicked, the TigoID login flow is launched.
 */
public class SplashActivity extends LaunchActivity implements SwipeListeningViewPager.SwipeListener, CustomTabsManager.FallbackCallback,
        ProgressCallback {

    /**
     * These views are assigned by SplashActivity_ViewBinding during ButterKnife.bind, so they must
     * stay non-private and are only valid after onCreate binds them.
     */
    @BindView(R.id.splash_viewpager_indicator)
    CirclePageIndicator mCirclendicator;
    @BindView(R.id.splash_loading_pbar)
    ProgressBar mLoading;
    @BindView(R.id.splash_button)
    Button mStartButton;
    @BindView(R.id.splash_viewpager)
    SwipeListeningViewPager mViewPager;
    /**
     * Each entry becomes one pager page; getCount returns this length (4), so auto-advance wraps
     * from index 3 back to 0.
     */
    private static final int[] splashLayouts = new int[]{R.layout.splash_text1,
            R.layout.splash_text2,
            R.layout.splash_text3,
            R.layout.splash_text4,
    };
    /**
     * Created in startSplashTimer and cancelled by onStop or by the first user swipe; a swipe
     * stops auto-advance until the next onStart.
     */
    private Timer splashTimer;
    /**
     * Each start button press emits here; zip pairs the first click with the first config
     * emission, and later clicks wait for further config values.
     */
    private BehaviorSubject<Object> startClicks;
    private BehaviorSubject<MainActivity.Status2> mainScreenSubject;
    /**
     * Gets a value only when checkAppUpdate opened no update screen; onStartButtonClick reads
     * hasValue to decide whether to show the spinner.
     */
    private BehaviorSubject<AppConfig> configSubject;
    private CompositeDisposable disposables;
    /**
     * Counts logo taps and resets to 0 on the tenth tap.
     */
    private int logoClickCount;
    /**
     * Created lazily by bindCustomTabs; while it is null or unbound, launchTigoIdFlow goes through
     * openFallback instead.
     */
    private CustomTabsManager customTabsManager;
    /**
     * Last link code already sent to fetchMsisdnStatus; saved under savedStateKey so a recreated
     * activity does not query the same code twice.
     */
    private String appLinkCode;
    /**
     * Used here only for the rooted-device event.
     */
    final Tracker analytics = FactoryRegistry.getFactory();
    private final String savedStateKey = "SAVED_INSTANCE_STATE_CONSUMED_APP_LINK_CODE";
    private final String className = getClass().getSimpleName();
    /**
     * Receives errors from the config/click zip through reportError.
     */
    private final ErrorHandler crashReporter = ErrorHandler.forActivity(this);
    protected String logTag = getClass().getSimpleName();
    @BindView(R.id.txt_register)
    TextView txtRegister;
    private MsisdnStatusService msisdnStatusRepository = RepositoryFactory.getMsisdnStatusRepository();


    /**
     * The timer thread cannot touch views, so it posts message 0 here and the pager moves on the
     * thread that created this handler. Example: with 4 pages and current item 3, newItem becomes
     * 4, equals getCount, and wraps to 0.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The timer may still fire after finish() and before onStop cancels it, so a finishing
            // activity is left alone.
            if (!isFinishing()) {
                int currentItem = mViewPager.getCurrentItem();
                int newItem = currentItem + 1;
                if (newItem == mViewPager.getAdapter().getCount()) {
                    newItem = 0;
                }
                mViewPager.setCurrentItem(newItem, true);
            }
            return true;
        }

    });

    /**
     * The stored public key, encryption flag, client id and carrier config come first because
     * routing (fetchMsisdnStatus uses AuthManager.getOauthCode) and preloading
     * (AuthManager.buildAuthUrl) rely on them. When checkAppUpdate opens the update screen,
     * configSubject never gets a value, so the start click never proceeds.
     */
    private void onConfigLoaded(AppConfig response) throws Exception {
        timber.log.Timber.d("SplashActivity.getConfig api_key: %s", response.getCarrier_config().api_key());
        SharedPrefs.getInstance().setMfsPinPublicKey(response.getCarrier_config().getAppData().mfsPinPublicKey());
        SharedPrefs.getInstance().setPayloadEncryptionEnabled(response.getCarrier_config().getAppData().isEncryptPayload());
        SessionData.setClientId(response.getCarrier_config().tigo_id_client_id());
        AuthManager.setCarrierConfig(response.getCarrier_config());
        if (!checkAppUpdate(response)) {
            routeAfterConfig();
            // Without this flag customTabsManager stays null and launchTigoIdFlow always uses
            // openFallback.
            if (FeatureFlags.tigoIdEnabled) {
                bindCustomTabs();
                preloadUrl();
            }
            // Emitted last, so the zip in loadConfigAndStatus fires only after routing and custom
            // tab binding have run.
            configSubject.onNext(response);
        }
    }

    /**
     * NotConnectedActivity opens (request code 10) only when there is no network; any other error
     * is just logged, and no config value arrives.
     */
    private void onConfigError(Throwable t) throws Exception {
        timber.log.Timber.w("SplashActivity.getConfig onError: %s", t.getMessage());
        if (!isNetworkConnected()) {
            Intent intent = new Intent(this, NotConnectedActivity.class);

            startActivityForResult(intent, 10);
        }
    }

    /**
     * The config value is ignored; reaching here only means both config and a click arrived.
     */
    private void proceedAfterConfig(AppConfig response) throws Exception {
        launchTigoIdFlow();
    }

    /**
     * Stores the msisdn and token user id and starts a 4-minute session timer before mapping the
     * status. Example: REGISTERED opens MainActivity with VERIFYACCT, while INELIGIBLE,
     * TEMPORARY_PIN and unknown values return early and never open the main screen.
     */
    private void onMsisdnStatus(MsisdnStatusResponse status) throws Exception {
        timber.log.Timber.d("SplashActivity.getStatus: %s", status.getStatus());
        timber.log.Timber.d("SplashActivity.getStatus msisdn: %s", status.getMsisdn());
        SessionData.setMsisdn(status.getMsisdn());
        captureTigoIdToken(status.getToken());
        SessionTimer2.startMinutes(4);
        MainActivity.Status2 userStatus;
        switch (status.getStatus()) {

            case REGISTERED:
                userStatus = MainActivity.Status2.VERIFYACCT;
                break;

            case UNREGISTERED:
                // In these countries an unregistered number gets the registration-link dialog
                // instead of FULLREGISTER.
                if (CountryRules.isElSalvadorOrHonduras()) {
                    showRegistrationError();
                    return;
                }
                userStatus = MainActivity.Status2.FULLREGISTER;
                break;

            case ADHOC:
                userStatus = MainActivity.Status2.ADHOC;
                break;

            case JUVO_UNREGISTERED:
                userStatus = MainActivity.Status2.JUVOREGISTER;
                break;

            case INELIGIBLE:
                JuvoDialogs.showAlert(this, R.string.error_dialog_title, R.string.error_ineligible_account);
                return;

            case TEMPORARY_PIN:
                ChangePinActivity.start(this, status.getMsisdn());
                return;

            // An unrecognised status is logged and the splash stays on screen.
            default:
                timber.log.Timber.e("SplashActivity.getStatus unknown status");
                return;
        }
        openMainScreenWithStatus(userStatus);
    }

    /**
     * Error code -6 from ApiException in El Salvador or Honduras means the registration dialog;
     * any other error rebinds custom tabs so the retry can use them, then shows a dialog whose
     * button relaunches the login flow.
     */
    private void onMsisdnError(Throwable t) throws Exception {
        if (CountryRules.isElSalvadorOrHonduras() && t instanceof ApiException && ((ApiException) t).code() == -6) {
            showRegistrationError();
            return;
        }

        if (FeatureFlags.tigoIdEnabled) {
            bindCustomTabs();
        }
        JuvoDialogs.showConfirm(this, R.string.tigo_id_error_title, R.string.tigo_id_generic_error_message, this::onRetryDialogCancel, false);
    }

    /**
     * Cancels the dialog, then relaunches the login flow, which finishes this activity.
     */
    private void onRetryDialogCancel(DialogInterface dialog, int which) {
        dialog.cancel();
        launchTigoIdFlow();
    }

    /**
     * Dismissing the registration dialog brings the start button back so the user can try again.
     */
    private void onErrorDialogDismissed(DialogInterface dialog) {
        showStartButton();
    }


    /**
     * Same as onRetryDialogCancel but relaunches before cancelling the dialog.
     */
    private void onRetryDialogConfirm(DialogInterface dialog, int which) {
        launchTigoIdFlow();
        dialog.cancel();
    }

    /**
     * AppUpdateActivity reads the mandatory flag and download URL from these two extras.
     */
    private void openAppUpdate(boolean isUpdateMandatory, String updateAppURL) {
        Intent appUpdateIntent = new Intent(this, AppUpdateActivity.class);
        appUpdateIntent.putExtra("FORCED_UPDATE_KEY", isUpdateMandatory);
        appUpdateIntent.putExtra("UPDATE_APP_URL", updateAppURL);
        startActivity(appUpdateIntent);
        overridePendingTransition(R.animator.slide_up, R.animator.stay);
    }


    /**
     * Parse failures are caught and logged so a bad token does not stop onMsisdnStatus from
     * routing the user.
     */
    private void captureTigoIdToken(String token) {
        try {
            SharedPrefs sharedPrefs = SharedPrefs.getInstance();
            CarrierToken jwt = CarrierToken.getCarrierJwt(token);
            sharedPrefs.setCarrierIdAuthTokenUserId(jwt.uniqueIdentifier());
            MedalliaTracker.setUserId(jwt.uniqueIdentifier());
        } catch (Exception e) {
            timber.log.Timber.e("Could not capture TigoID Token UniqueIdentifier: %s", e);
        }
    }

    /**
     * Hints the bound browser to preload the login URL; it does nothing without a manager, and its
     * result is only logged.
     */
    private void preloadUrl() {
        if (customTabsManager != null) {
            String tigoIdUrl = AuthManager.buildAuthUrl();
            Uri mayLaunchUrl = Uri.parse(tigoIdUrl);
            boolean success = customTabsManager.mayLaunchUrl(mayLaunchUrl, null, null);
            timber.log.Timber.d("Preload URL accepted: %s", success);
        }
    }

    private void showStartButton() {
        mStartButton.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's layout space while the spinner shows.
     */
    private void showLoading() {
        mStartButton.setVisibility(View.INVISIBLE);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * The positive button only cancels; the dismiss listener then restores the start button.
     */
    private void showRegistrationError() {
        JuvoDialogs.showSpannableConfirm(this, R.string.tigo_id_error_title, buildRegisterLink(),
                (dialogInterface, i) -> dialogInterface.cancel(), this::onErrorDialogDismissed, false);
    }

    /**
     * Used when the app link has no code; retrying relaunches the login flow.
     */
    private void showAppLinkError() {
        if (FeatureFlags.tigoIdEnabled) {
            bindCustomTabs();
        }
        JuvoDialogs.showConfirm(this, R.string.tigo_id_error_title, R.string.tigo_id_generic_error_message, this::onRetryDialogConfirm, false);
    }


    /**
     * status is null when called from openMainScreenDefault. The original intent's extras are
     * copied on, so MainActivity also sees any extras this activity was started with; finish()
     * keeps the splash off the back stack.
     */
    private void openMainScreen(MainActivity.Status2 status) {
        showStartButton();
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("com.dorvetec.tigomoney.KEY_STATUS", status);
        mainIntent.putExtra("com.dorvetec.tigomoney.FROM_LOGIN", true);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mainIntent.putExtras(bundle);
        }
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }

    private void openMainScreenDefault() {
        openMainScreen(null);
    }

    private void openMainScreenWithStatus(MainActivity.Status2 status) {
        openMainScreen(status);
    }

    /**
     * Both branches build the URL from AuthManager.buildAuthUrl and finish this activity; only the
     * launcher differs.
     */
    private void launchTigoIdFlow() {
        if (customTabsManager == null || !customTabsManager.isBound()) {
            String tigoIdUrl = AuthManager.buildAuthUrl();
            Uri authUri = Uri.parse(tigoIdUrl);
            openFallback(this, authUri);
            finish();
            return;

        }
        String tigoIdUrl = AuthManager.buildAuthUrl();
        Uri authUri = Uri.parse(tigoIdUrl);
        openTigoIdBrowser(authUri);
        finish();
    }

    /**
     * Runs which su and treats any output line as a hit; any exception counts as not found, and
     * the process is destroyed in every case.
     */
    private boolean isRootedBySu() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

            if (in.readLine() != null) return true;
            return false;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * Returns true at the first listed path that exists.
     */
    private boolean hasSuBinary() {
        String[] paths = new String[]{"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su"};


        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * First tick after 3500 ms, then every 3500 ms on the Timer's own thread; a new Timer is made
     * on every onStart because a cancelled Timer cannot schedule again.
     */
    private void startSplashTimer() {
        splashTimer = new Timer();
        splashTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }

        }, 3500, 3500);
    }

    /**
     * Runs only with rootCheckEnabled; the checks short-circuit in order test keys, su files,
     * which su. A warning dialog and an analytics event follow, but startup goes on after it.
     */
    private void checkRootedDevice() {
        if (FeatureFlags.rootCheckEnabled && (hasTestKeys() || hasSuBinary() || isRootedBySu())) {
            TigoMoneyMessageDialog dialog =
                    new TigoMoneyMessageDialog(SplashActivity.this);
            String message = getString(R.string.using_rooted_device_warning);
            final String redirectUrl = getString(R.string.rooted_device_redirection_url);

            SpannableString messageSpan = new SpannableString(message);
            // When the message contains the redirect URL text, that part becomes a link opened
            // through openFallback; otherwise the message is shown as plain text.
            int index = message.indexOf(redirectUrl);
            if (index >= 0) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openFallback(SplashActivity.this, Uri.parse(redirectUrl));

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        int color = ContextCompat.getColor(getBaseContext(), R.color.tigo_blue);
                        ds.setColor(color);
                    }
                };

                // The clickable range runs from the URL's start to the end of the message.
                messageSpan.setSpan(clickableSpan, index, message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                dialog.show();
                dialog.showMessage(
                        "",
                        getString(R.string.accept),
                        getString(R.string.app_name),
                        messageSpan,
                        0);
            } else {
                dialog.show();
                dialog.showTextMessage(
                        "",
                        getString(R.string.accept),
                        getString(R.string.app_name),
                        message,
                        0);
            }

            analytics.event("Application Opened")
                    .property("error_message", "Tu equipo no cumple con los requisitos mínimos de seguridad")
                    .send();
        }
    }


    /**
     * Build.TAGS may be null, which counts as no test keys.
     */
    private boolean hasTestKeys() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    /**
     * Only a TIGOID_LOGIN link is handled here; with no link, or another feature, nothing happens
     * and the user must press start.
     */
    private void checkTigoIdLink() {

        AppLinkActivity.AppLink link = getIntent().getParcelableExtra("com.dorvetec.tigomoney.KEY_APP_LINK");

        if (link != null && link.feature == AppLinkActivity.Feature.TIGOID_LOGIN) {

            // an already consumed link code is ignored
            if (!CharSequences.isEmpty(appLinkCode) && appLinkCode.equalsIgnoreCase(link.code)) {
                return;
            }

            // The extra is removed and the code remembered, so neither a later onStart nor a
            // recreated activity queries the same code twice.
            if (!CharSequences.isEmpty(link.code)) {
                timber.log.Timber.d("SplashActivity.checkTigoIdLink got a link.code: %s", link.code);
                showLoading();
                appLinkCode = link.code;
                fetchMsisdnStatus(appLinkCode);
                getIntent().removeExtra("com.dorvetec.tigomoney.KEY_APP_LINK");
            } else {
                timber.log.Timber.d("SplashActivity.checkTigoIdLink got a link.error: %s  ErrorDesc: %s ", link.error, link.errorDescription);
                showAppLinkError();
            }
        }
    }

    /**
     * finishAndRemoveTask needs API 21, so older devices use finishAffinity.
     */
    private void exitApp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finishAffinity();
        } else {
            finishAndRemoveTask();
        }
    }

    /**
     * With skipTigoIdLink set, the main screen opens at once with a null status.
     */
    private void routeAfterConfig() {
        if (!FeatureFlags.skipTigoIdLink) {
            checkTigoIdLink();
        } else {
            openMainScreenDefault();
        }
    }

    /**
     * Makes the text from "Regístrate" to the end clickable, opening ApiConfig.registerUrl through
     * openFallback; used by both the register label and the registration dialog.
     */
    private SpannableString buildRegisterLink() {

        String link = getString(R.string.splash_register_label);
        SpannableString str = new SpannableString(link);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                final String url = ApiConfig.registerUrl(SplashActivity.this);
                final Uri urlUri = Uri.parse(url);
                openFallback(SplashActivity.this, urlUri);
            }
        };

        int startIndex = link.indexOf("Regístrate");
        str.setSpan(clickableSpan, startIndex, link.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * Both subscriptions go into disposables, so onStop cancels any pending request and the zip.
     */
    private void loadConfigAndStatus() {
        disposables.add(NonAuthApi.getConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onConfigLoaded,
                        this::onConfigError
                ));

        // proceeds once both the config is loaded and the start button is clicked
        disposables.add(Observable.zip(configSubject, startClicks, (config, click) -> config)
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.computation())
                .subscribe(
                        this::proceedAfterConfig,
                        this::reportError
                ));
    }

    /**
     * Sends the link code together with AuthManager.getOauthCode; results and errors are handled
     * on the main thread.
     */
    private void fetchMsisdnStatus(String link) {
        disposables.add(msisdnStatusRepository.getMsisdnStatusByTigoId(link, AuthManager.getOauthCode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onMsisdnStatus,
                        this::onMsisdnError
                ));
    }

    private void reportError(Throwable e) {
        crashReporter.logError(e, className);
    }

    /**
     * A true c() opens a mandatory update and a true f() opens an optional one; either returns
     * true so onConfigLoaded stops. A missing package version returns false and startup continues.
     */
    private boolean checkAppUpdate(AppConfig config) {
        try {
            f.d.b.a versionCheck = f.d.b.a.b(this)
                    .g(config.getCarrier_config().getAppData().getMinAppVersion(),
                            config.getCarrier_config().getAppData().getCurrentAppVersion(), 2, 5, true);

            if (versionCheck.c()) {
                openAppUpdate(true, config.getCarrier_config().getAppData().getUpdateAppUrl());
                return true;
            } else if (versionCheck.f()) {
                openAppUpdate(false, config.getCarrier_config().getAppData().getUpdateAppUrl());
                return true;
            }

            return false;

        } catch (PackageManager.NameNotFoundException e) {
            timber.log.Timber.e("Could not get the installed app's version code");
            return false;
        }
    }


    /**
     * Only logs, including request code 10 from NotConnectedActivity; the config is not requested
     * again here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        timber.log.Timber.d("%s.onActivityResult %s %s", logTag, requestCode, resultCode);
    }

    protected boolean isNetworkConnected() {
        return NetworkUtils.isConnected(this) ? true : false;
    }

    /**
     * Callers must ensure customTabsManager is bound. NO_HISTORY keeps the tab off the back stack,
     * and this activity is passed as the FallbackCallback.
     */
    void openTigoIdBrowser(Uri authUri) {

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(customTabsManager.getSession());

        int toolbarColor = ContextCompat.getColor(this, R.color.tigo_blue);
        builder.setToolbarColor(toolbarColor);

        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        customTabsManager.launchUrl(this, customTabsIntent, authUri, this);

    }


    /**
     * Indicator radius is 5 dp in pixels: density 2.0 gives 10 px. LinkMovementMethod is needed
     * for the register span to receive taps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        mViewPager.setAdapter(new SplashPagerAdapter(this));
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setSwipeListener(this);


        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        mCirclendicator.setViewPager(mViewPager);
        mCirclendicator.setBackgroundResource(R.color.transparent);
        mCirclendicator.setRadius(5 * density);
        mCirclendicator.setPageColor(ContextCompat.getColor(this, R.color.white_50));
        mCirclendicator.setFillColor(ContextCompat.getColor(this, R.color.tigo_yellow));
        mCirclendicator.setStrokeWidth(0);
        if (savedInstanceState != null) {
            appLinkCode = savedInstanceState.getString(savedStateKey);
        }

        if (CountryRules.isElSalvadorOrHonduras()) {
            SpannableString link = buildRegisterLink();
            txtRegister.setText(link);
            txtRegister.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            txtRegister.setVisibility(View.GONE);
        }
    }

    /**
     * On the tenth tap it opens hidden options when enabled, otherwise on KitKat and later it
     * calls AppSignatureHelper.getAppSignatures.
     */
    @OnClick(R.id.splash_logo)
    void onLogoClick() {
        logoClickCount++;
        if (logoClickCount == 10) {
            logoClickCount = 0;
            if (com.dorvetec.tigomoney.util.AppConfig.hiddenOptionsEnabled) {
                HiddenOptionsFrag.enableHiddenOptions(this);
                Intent intent = new Intent(this, HiddenOptionsActivity.class);
                startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
                appSignatureHelper.getAppSignatures();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(savedStateKey, appLinkCode);
    }

    /**
     * Order matters: disposables and the subjects must exist before loadConfigAndStatus subscribes
     * and before the simulated click reads configSubject. They are rebuilt on every start because
     * onStop disposed the previous set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkRootedDevice();
        disposables = new CompositeDisposable();
        startSplashTimer();

        startClicks = BehaviorSubject.create();
        mainScreenSubject = BehaviorSubject.create();
        configSubject = BehaviorSubject.create();
        loadConfigAndStatus();
        if (getIntent().getBooleanExtra("KEY_SELF_SPLASH_CLICK", false)) {
            onStartButtonClick();
        }
    }

    /**
     * The spinner shows only while config is missing; the BehaviorSubject holds the click so it
     * pairs with config that arrives later.
     */
    @OnClick(R.id.splash_button)
    void onStartButtonClick() {
        Analytics.trackEvent(this, "Log In Clicked");
        if (!configSubject.hasValue()) {
            showLoading();
        }
        startClicks.onNext(new Object());
    }

    @Override
    protected void onStop() {
        super.onStop();
        disposables.dispose();
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        if (customTabsManager != null) {
            customTabsManager.unbind(this);
        }

    }

    /**
     * Reuses one manager and binds it again on each call.
     */
    protected void bindCustomTabs() {
        if (customTabsManager == null) {
            customTabsManager = new CustomTabsManager();
        }
        customTabsManager.bind(this);
    }

    /**
     * Exits the app once the browser flow reports completion.
     */
    @Override
    public void onComplete() {
        exitApp();
    }

    /**
     * The first manual swipe stops auto-advance for the rest of this visit.
     */
    @Override
    public void onSwipe() {
        if (splashTimer != null) {
            splashTimer.cancel();
        }
    }

    /**
     * Any progress report also exits the app.
     */
    @Override
    public void onProgress(int progress) {
        exitApp();
    }

    /**
     * Opens the URI with an app that handles ACTION_VIEW; if none resolves, TigoIdWebViewActivity
     * is opened instead.
     */
    @Override
    public void openFallback(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager manager = getPackageManager();
        List<ResolveInfo> activities = manager.queryIntentActivities(intent, 0);
        Intent fallbackWebView = new Intent(this, TigoIdWebViewActivity.class);
        startActivity(activities.isEmpty() ? fallbackWebView : intent);
    }

    /**
     * Static so it keeps only the context passed in, not a hidden reference to the activity.
     */
    private static class SplashPagerAdapter extends PagerAdapter {

        private final Context context;

        SplashPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return splashLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, as returned by instantiateItem.
            return view == object;
        }

        /**
         * The page view must be added to the container here and returned, because isViewFromObject
         * compares against this same object.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(splashLayouts[position], container, false);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
