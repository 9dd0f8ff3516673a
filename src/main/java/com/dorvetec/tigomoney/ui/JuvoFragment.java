/*
 * Base fragment that gives its subclasses shared session, keyboard, location, link and dialog
 * helpers. Each resume runs two checks. checkSessionAndRefresh acts once SessionTimer2.isActive is
 * false: it refreshes the auth token, or logs out and restarts when no msisdn is stored.
 * ensurePinValid sends the user back to MainActivity once SessionTimer2.isSessionActive is false.
 * HiddenOptionsFrag and BaseChangePinFrag skip both checks. RxJava subscriptions go into
 * disposables, which is live only from onStart to onStop. Server error text that holds a URL
 * becomes a dialog whose link part opens in a custom tab, or else in a browser app or the in-app
 * web view.
 */
package com.dorvetec.tigomoney.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.LocationListener;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model.MfsService;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.ui.home.BaseChangePinFrag;
import com.dorvetec.tigomoney.ui.home.HiddenOptionsFrag;
import com.dorvetec.tigomoney.ui.lifecycle.PermissionDecorator;
import com.dorvetec.tigomoney.ui.main.MainActivity;
import com.dorvetec.tigomoney.ui.main.TigoIdWebViewActivity;
import com.dorvetec.tigomoney.util.AppRestarter;
import com.dorvetec.tigomoney.util.AuthManager;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.SessionTimer2;
import com.dorvetec.tigomoney.util.analytics.Analytics;
import com.dorvetec.tigomoney.customtabs.CustomTabsManager;

import hn.tigo.mfsapp.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JuvoFragment extends Fragment implements CustomTabsManager.FallbackCallback {

    /**
     * Built from the runtime class, so a subclass named FooFrag logs as "--FooFrag" even though
     * the field is declared here.
     */
    protected String logTag = "--"+getClass().getSimpleName();
    /**
     * Null until ensureLinkHelper first runs; openInCustomTab reads it without a null check, so
     * ensureLinkHelper has to run first, as the clickable span does.
     */
    private CustomTabsManager linkHelper;
    /**
     * Null before the first onStart. It is replaced in each onStart and disposed in onStop, and
     * RxJava disposes at once anything added to a disposed CompositeDisposable.
     */
    protected CompositeDisposable disposables;

    protected PermissionDecorator getPermissionHandler() {
        // getJuvoActivity throws IllegalStateException unless the host is a BaseActivity, so this
        // method and requestLocation need such a host.
        BaseActivity juvoActivity = getJuvoActivity();
        return juvoActivity.permissionHandler;
    }

    protected void hideKeyboard(View view) {
        // Needs an attached fragment for the system service; flag 0 hides the keyboard from the
        // window of the given view.
        InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showKeyboard(View view) {
        // The keyboard is asked for only when the view actually takes focus, since soft input
        // attaches to the focused view.
        if (view.requestFocus()) {
            InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    protected void requestLocation(LocationListener locationListener) {
        BaseActivity juvoActivity = getJuvoActivity();
        // The host activity stores the listener; this fragment keeps no reference to it.
        juvoActivity.setLocationListener(locationListener);
    }

    /**
     * Called after the token was refreshed successfully; subclasses may retry the given action.
     */
    public void onTokenRefreshSuccess(String action) {
        /* Left empty intentionally */
    }

    /**
     * Sends the stored msisdn and refresh token to MfsService. On a successful response the new
     * token is stored and onTokenRefreshSuccess gets the same action back.
     */
    private void refreshTokenAndRetry(final String action) {
        timber.log.Timber.d("%s.refreshToken", logTag);
            // Kept in disposables, so a fragment that stops before the answer arrives drops the
            // result; call this only between onStart and onStop.
            disposables.add(
                MfsService.getFreshToken(SessionData.getMsisdn(), SessionData.getAuthRefreshToken())
                        .subscribe(
                        planTokenApiResponse -> onTokenRefreshed(action, planTokenApiResponse),
                        this::onRefreshError
                                ));
    }

    /**
     * Logs the user out and restarts the app.
     */
    private void onSessionExpired() {
            // Both calls need the fragment attached: logout gets the context and a reason text,
            // then the process is restarted through the current activity.
            AuthManager.logout(getContext(),"session expiration");
            AppRestarter.restartProcess(getActivity());
    }

    private BaseActivity getJuvoActivity() {
        FragmentActivity activity = getActivity();
        // instanceof is also false for null, so a detached fragment throws here as well.
        if (!(activity instanceof BaseActivity)) {
            throw new IllegalStateException("Container is not JuvoActivity");
        }
        return (BaseActivity) activity;
    }

    private void onRefreshTokenFailed() {
        timber.log.Timber.w("%s failed to refreshToken", logTag);
        // A refresh that got an answer but was rejected is treated as an expired session: logout
        // and restart.
        onSessionExpired();
    }

    private void onTokenRefreshed(String action, ApiResponse planTokenApiResponse) throws Exception {
        // Only on success is data cast to PlanToken and stored, and only then does the retry hook
        // run with the original action.
        if (planTokenApiResponse.isSuccessful()) {
            AuthManager.storeToken((PlanToken) planTokenApiResponse.data);
            onTokenRefreshSuccess(action);
        } else {
            onRefreshTokenFailed();
        }
    }

    private void onRefreshError(Throwable throwable) throws Exception {
         // A thrown error is only logged; unlike a rejected response it does not log the user out.
         ErrorHandler.forActivity(getActivity()).logError(throwable, logTag);
    }

    private boolean ensurePinValid() {
        boolean pinValid = SessionTimer2.isSessionActive();
        timber.log.Timber.d("pinlife: %b", pinValid);
        // Exempt fragments always pass, so the change-PIN and hidden-options screens stay
        // reachable when the PIN session has run out.
        if (!pinValid && !(this instanceof HiddenOptionsFrag) && !(this instanceof BaseChangePinFrag)) {
            // Restart MainActivity, carrying over the extras of the current intent.
            Intent pinIntent = new Intent(getActivity(), MainActivity.class);
            // CLEAR_TASK with NEW_TASK removes every activity in the task, leaving MainActivity as
            // the only one.
            pinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Intent origIntent = getActivity().getIntent();
            // Copies the extras so MainActivity receives whatever this screen was started with.
            if (origIntent != null && origIntent.getExtras() != null) {
                pinIntent.putExtras(origIntent.getExtras());
            }
            startActivity(pinIntent);
            // Closes the current screen; false tells checkPinLife callers to stop their work.
            getActivity().finish();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timber.log.Timber.d("%s.onCreate", logTag);
    }


    protected void showLinkErrorDialog(int errorDialogTitle,String errorMessage,String link,String errorMessageAfterLink, String event) {
        // The span runs from errorMessageAfterLink to the end of errorMessage, and a tap there
        // opens link.
        SpannableString errorMessageLinkify = makeLinkText(errorMessage, link, errorMessageAfterLink, event);
        // The dialog's button only cancels the dialog; any action happens through the link span.
        JuvoDialogs.showSpannableConfirm(getContext(), errorDialogTitle,errorMessageLinkify , (dialog, which) -> dialog.cancel(),null,false);
    }


    /**
     * Shows a server message as an error dialog; if it contains a link, the link text is made clickable.
     */
    protected void showErrorWithLink(String aMessage,String aEventName) {

        String a_href = getString(R.string.a_href);
        String closingA_href = getString(R.string.closing_a_href);
        Pattern linkPattern = Pattern.compile("\\b((https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])", Pattern.CASE_INSENSITIVE);
        Matcher m = linkPattern.matcher(aMessage);
        String link = null;
        if (m.find()){
            link = m.group(0);
        }

        try {
            if (link != null) {
                int linkStart = aMessage.indexOf(link); // Get the start position of the link
                // If either marker is missing, indexOf gives -1; the substring calls below then
                // throw and the catch shows the generic alert.
                int hrefEnd = aMessage.indexOf(closingA_href);// Get the a_href closing position.
                // Get the starting position of the a_href, As we need to remove that also
                int href = aMessage.indexOf(a_href);
                // Get the text to show in the clickable area.
                String linking_text = aMessage.substring(linkStart + link.length()+2, hrefEnd);
                // Get the message to display
                String message = aMessage.replace(aMessage.substring(href, hrefEnd+closingA_href.length()), linking_text);

                showLinkErrorDialog(R.string.error_dialog_title, message, link, linking_text, aEventName);
            } else {
                // With no URL the message is shown unchanged.
                JuvoDialogs.showTermsDialog(requireContext(), R.string.error_dialog_title, aMessage);
            }

        } catch (Exception e) {
            // Any failure while cutting the anchor falls back to a generic try-again alert, so the
            // raw server text is not shown.
            JuvoDialogs.showAlert(requireContext(), R.string.error_dialog_title, R.string.error_please_try_again);
        }
    }

    protected SpannableString makeLinkText(String text,String url, String message, String eventName) {
        // Uncolored variant: the span keeps the default link styling from ClickableSpan.
        return makeClickableLinkText(text, url, message, eventName, false);
    }

    protected SpannableString makeClickableLinkText(String text,String url, String message, String eventName, boolean isColored) {

        SpannableString ss = new SpannableString(text);

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View textView) {
                // The click is recorded with the event name and URL before the tab opens.
                Analytics.trackLinkClicked(getContext(), eventName, url, "");
                // Creates and binds linkHelper if needed, which openInCustomTab depends on.
                ensureLinkHelper();
                openInCustomTab(Uri.parse(url));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Only the colored variant overrides the text color set by super.
                if (isColored) {
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.tigo_shopblue));
                }
            }
        };
        // The span covers from the first match of message to the end of text. With text "Visit our
        // site now" and message "our site", it covers 6 to 18, "our site now".
        int startPosition = text.indexOf(message);
        ss.setSpan(clickableSpan, startPosition, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }


    @Override
    public void onResume() {
        super.onResume();
        timber.log.Timber.d("%s.onResume", logTag);
        // The token check runs first; either check may start logout or navigation, and their
        // results are ignored here.
        checkSessionAndRefresh(null);
        ensurePinValid();
    }

    protected boolean checkSessionAndRefresh(String action) {
        // isActive is a different timer check from the isSessionActive used by ensurePinValid.
        if (!SessionTimer2.isActive() && !(this instanceof HiddenOptionsFrag) && !(this instanceof BaseChangePinFrag)) {
            if (SessionData.hasMsisdn()) {
                // Returns false at once while the refresh runs; the caller learns the outcome only
                // through onTokenRefreshSuccess(action).
                refreshTokenAndRetry(action);
            } else {
                onSessionExpired();
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onStart() {
        // Made before super.onStart so the container exists for any subscription started during
        // start-up, including by subclasses that call super first.
        disposables = new CompositeDisposable();
        super.onStart();
        timber.log.Timber.d("%s.onStart", logTag);
    }

    @Override
    public void onStop() {
        // clear disposes the current subscriptions; dispose then also discards anything added
        // later, until the next onStart replaces the container.
        disposables.clear();
        disposables.dispose();
        super.onStop();
        timber.log.Timber.d("%s.onStop", logTag);
    }

    public BaseActivity getJuvoActivityOrNull() {
        // No instanceof check, unlike getJuvoActivity; it returns null when the fragment is
        // detached.
        return (BaseActivity) getActivity();
    }

    protected void openInCustomTab(Uri uri) {
        // linkHelper must already exist; its session is passed to the builder for the tab.
        CustomTabsIntent.Builder mBuilder = new CustomTabsIntent.Builder(linkHelper.getSession());
        mBuilder.setToolbarColor(ContextCompat.getColor(requireContext(), R.color.tigo_blue));
        CustomTabsIntent mCustomTabsIntent = mBuilder.build();

        // setFlags replaces the intent's flags, so NO_HISTORY is set first and CLEAR_TOP is added
        // on top of it.
        mCustomTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mCustomTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // This fragment is passed as the FallbackCallback, so openFallback handles the URI when
        // the manager uses the fallback.
        linkHelper.launchUrl(getActivity(), mCustomTabsIntent, uri, this);
    }

    protected void ensureLinkHelper() {
        if (linkHelper == null) {
            linkHelper = new CustomTabsManager();
        }
        // Binds on every call, even when linkHelper already exists, using the current activity.
        linkHelper.bind(getActivity());
    }

    protected boolean checkPinLife() {
        // True when the PIN session is active or the fragment is exempt; on false, navigation to
        // MainActivity has already begun.
        return ensurePinValid();
    }

    /**
     * Opens the uri in an app that can view it, or in the in-app web view when there is none.
     */
    @Override
    public void openFallback(Activity aActivity, Uri aUri) {
        Intent i = new Intent(Intent.ACTION_VIEW, aUri);

        PackageManager packageManager = requireActivity().getPackageManager();
        // Flag 0 lists every activity that matches the VIEW intent, with no filtering.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(i, 0);
        // With no app to handle the uri, the in-app web view opens without the uri.
        boolean noAppCanOpen = activities.isEmpty();

        if (noAppCanOpen) {
            // Open in embedded webview
            startActivity(new Intent(getActivity(), TigoIdWebViewActivity.class));
        } else {
            // Open in Browser
            startActivity(i);
        }
    }
}
