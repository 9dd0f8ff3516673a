/*
 * Drives the app's start-up in Robolectric against the local BackendServer that startServer brings
 * up. Each test starts SplashActivity from the manifest's launcher intent. Started activities are
 * never run automatically: awaitStarted pulls them one at a time, in order, from the application's
 * queue, and the test builds the next screen by hand from that intent. Tests share the server's
 * state, reached through BackendServer.state(), and the SharedPrefs singleton. setUp must run
 * first, because it fixes the device traits and starts the server before any launch.
 */
package com.dorvetec.tigomoney.ui;

import static com.dorvetec.tigomoney.JobTestSetup.idle;
import static com.dorvetec.tigomoney.JobTestSetup.startServer;
import static com.dorvetec.tigomoney.JobTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.dorvetec.tigomoney.ui.main.MainActivity;
import com.dorvetec.tigomoney.ui.main.TigoIdWebViewActivity;
import com.dorvetec.tigomoney.util.SharedPrefs;

import hn.tigo.mfsapp.R;

import java.net.ServerSocket;

import mfs.config.ApiConfig;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.BackendServer;

/**
 * The start of the app, from the launcher against the replacement server: intro and sign-in,
 * the sign-in return by account status, the update check, no network, and the hidden options.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The application's shadow records every activity the app starts, whichever activity started
     * it.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        // the device: not rooted, and no browser with a custom tabs service
        ShadowBuild.setTags("release-keys");
        // With the custom tabs binding refused, the tests expect the sign-in to open in
        // TigoIdWebViewActivity.
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        startServer();
    }

    @Test
    public void introPagesAdvanceAndStartOpensTheSignIn() throws Exception {
        SplashActivity splash = launch();
        ViewPager pager = splash.findViewById(R.id.splash_viewpager);
        assertEquals(0, pager.getCurrentItem());
        // This is wall-clock time, not the Robolectric clock: it waits 3.7 s past the pager's
        // automatic advance, and idle() then runs the posted work, so the pager reaches page 1.
        Thread.sleep(3700);
        idle();
        assertEquals(1, pager.getCurrentItem());

        splash.findViewById(R.id.splash_button).performClick();
        // The click both starts the sign-in and finishes the splash, which the next assertion
        // checks.
        Intent signIn = awaitStarted(TigoIdWebViewActivity.class);
        assertTrue(splash.isFinishing());
        String url = signInUrl(signIn);
        assertTrue(url, url.startsWith(BackendServer.url() + "oauth/authorize?"));
        // The redirect_uri the app sends must equal the one in the server's config, or the
        // server's redirect would not lead back into the app.
        assertEquals(BackendServer.state().config.get("redirect_uri").getAsString(),
                HttpUrl.parse(url).queryParameter("redirect_uri"));
    }

    @Test
    public void signInReturnRoutesByAccountStatus() throws Exception {
        // Account 50431000001 ends in MainActivity with status VERIFYACCT.
        signInReturn("50431000001", null);
        Intent main = awaitStarted(MainActivity.class);
        assertEquals(MainActivity.Status2.VERIFYACCT, main.getSerializableExtra("com.dorvetec.tigomoney.KEY_STATUS"));

        // Account 50431000007 never leaves the splash: it gets the ineligible-account dialog
        // instead.
        signInReturn("50431000007", null);
        assertEquals(app.getString(R.string.error_ineligible_account), dialogMessage());

        // the server refuses an unknown code (invalid grant): the retry dialog
        signInReturn("50431000001", "code=not-a-code");
        assertEquals(app.getString(R.string.tigo_id_generic_error_message), dialogMessage());

        // The replacement swaps the code parameter for an error parameter, as a refused consent
        // would return; it gets the same generic dialog as a bad code.
        signInReturn("50431000001", "error=access_denied");
        assertEquals(app.getString(R.string.tigo_id_generic_error_message), dialogMessage());
    }

    @Test
    public void higherMinimumVersionOpensTheForcedUpdate() throws Exception {
        // A minimum version set above the app's own makes the update screen open as forced.
        BackendServer.state().config.addProperty("minimum_app_version", 5410502);
        launch();
        Intent update = awaitStarted(AppUpdateActivity.class);
        assertTrue(update.getBooleanExtra("FORCED_UPDATE_KEY", false));
    }

    @Test
    public void noNetworkOpensNotConnectedUntilConnected() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // A disconnected Wi-Fi network replaces the active one; the original is kept so it can be
        // restored later.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Port 0 binds a free port, and the socket closes when the block ends, so the saved local
        // address points at a port where nothing listens and requests to it fail to connect.
        try (ServerSocket unreachable = new ServerSocket(0)) {
            SharedPrefs.getInstance().setHiddenOptionsLocalIp("127.0.0.1:" + unreachable.getLocalPort());
        }
        launch();
        Intent notConnected = awaitStarted(NotConnectedActivity.class);

        // The screen is built from the intent the splash sent. While the network is still down it
        // stays open.
        ActivityController<NotConnectedActivity> screen = Robolectric.buildActivity(NotConnectedActivity.class, notConnected).setup();
        assertFalse(screen.get().isFinishing());
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // Pausing and resuming after the network returns makes the screen finish, so it checks
        // connectivity when it resumes.
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void hiddenOptionsChangeTheEndpoint() throws Exception {
        SplashActivity splash = launch();
        // Ten taps on the logo open the hidden options. idle() after each tap runs that tap's
        // posted work before the next one.
        for (int tap = 0; tap < 10; tap++) {
            splash.findViewById(R.id.splash_logo).performClick();
            idle();
        }
        Intent options = awaitStarted(HiddenOptionsActivity.class);
        HiddenOptionsActivity screen = Robolectric.buildActivity(HiddenOptionsActivity.class, options).setup().get();
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_api_localhost)).isChecked());

        screen.findViewById(R.id.radio_api_staging).performClick();
        // The choice is stored as soon as the button is clicked, with no save step.
        assertEquals(ApiConfig.Endpoint.STAGING, SharedPrefs.getInstance().getApiEndpoint());
        TextView localServer = screen.findViewById(R.id.edit_local_server);
        localServer.setText("127.0.0.1:8081");
        // The typed address is committed by the IME done action, not as the text changes.
        localServer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("127.0.0.1:8081", SharedPrefs.getInstance().getHiddenLocalIp());
    }

    /** Signs in on the server's sign-in page as msisdn and returns to the app (its code replaced, if given). */
    private void signInReturn(String msisdn, String codeReplacement) throws Exception {
        launch().findViewById(R.id.splash_button).performClick();
        Intent signIn = awaitStarted(TigoIdWebViewActivity.class);
        TigoIdWebViewActivity web = Robolectric.buildActivity(TigoIdWebViewActivity.class, signIn).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        // Redirects are not followed, so the server's answer keeps the app-link redirect, with its
        // code, in the Location header.
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        String redirect;
        try (Response response = client.newCall(new Request.Builder()
                .url(shadowOf(webView).getLastLoadedUrl() + "&msisdn=" + msisdn).build()).execute()) {
            redirect = response.header("Location");
        }
        if (codeReplacement != null) {
            // The regex replaces everything from "code=" up to the next "&", so the rest of the
            // query is kept.
            redirect = redirect.replaceAll("code=[^&]*", codeReplacement);
        }
        // The redirect is handed to the web view's client as if the page had navigated; the client
        // is expected to start the app link.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        Intent appLink = awaitStarted(AppLinkActivity.class);
        // Only create() is run; the next line then expects AppLinkActivity to have started
        // SplashActivity, which is set up to handle the result and route the user.
        Robolectric.buildActivity(AppLinkActivity.class, appLink).create();
        Robolectric.buildActivity(SplashActivity.class, awaitStarted(SplashActivity.class)).setup();
    }

    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This assertion makes every test fail if the manifest's launcher stops being
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private String signInUrl(Intent signIn) {
        // Building the web view activity makes it load its sign-in URL, which the web view shadow
        // records as the last loaded URL.
        TigoIdWebViewActivity web = Robolectric.buildActivity(TigoIdWebViewActivity.class, signIn).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private CharSequence dialogMessage() throws Exception {
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing the dialog means the next call cannot match this one, because it waits for a
        // dialog that is still showing.
        dialog.dismiss();
        return shadowOf(dialog).getMessage();
    }

    /** The next activity the app starts, which must be of the given class. */
    private Intent awaitStarted(Class<?> activity) throws Exception {
        // Peeking leaves the intent in the queue; getNextStartedActivity then removes it, so
        // consecutive calls return activities in the order they were started.
        waitFor(activity.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        // an app link is started without a component: the system resolves it by the manifest
        assertEquals(activity.getName(), started.resolveActivity(app.getPackageManager()).getClassName());
        return started;
    }
}
