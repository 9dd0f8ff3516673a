/*
 * Runs the login and registration flows end to end. setUp starts the server and the session timer,
 * startMain launches MainActivity with an account status and an msisdn, and the helpers act on
 * whatever fragment currently fills main_content. Each test drives PIN entry, KYC registration, a
 * temporary-PIN change, session expiry or SMS verification. It then waits for the expected screen
 * or dialog and checks both the UI and the server's account data through BackendServer.state().
 */
package com.dorvetec.tigomoney.ui.main;

import static com.dorvetec.tigomoney.JobTestSetup.idle;
import static com.dorvetec.tigomoney.JobTestSetup.startServer;
import static com.dorvetec.tigomoney.JobTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.ui.home.HomeActivity;
import com.dorvetec.tigomoney.util.SessionTimer2;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

import hn.tigo.mfsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.BackendServer;
import stubs.server.ServerState;

/**
 * The login and registration jobs, from MainActivity started as the sign-in return starts it,
 * against the replacement server. The SMS verification test answers the Play-services start call
 * of the SMS Retriever with a device stand-in (ShadowPlayServicesApi): Play services can't run here.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * These are msisdns the tests rely on the server knowing: one that logs in with PIN 1234, one
     * not yet registered, and one on temporary PIN 0000.
     */
    private static final String REGISTERED = "50431000001";
    private static final String ADHOC = "50431000006";
    private static final String TEMPORARY_PIN = "50431000008";

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        startServer();
        // the sign-in return starts the four-minute session
        SessionTimer2.startMinutes(4);
    }

    /** As SplashActivity.openMainScreen does once the sign-in has given the account status. */
    private void startMain(MainActivity.Status2 status, String msisdn) {
        SessionData.setMsisdn(msisdn);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class)
                .putExtra("com.dorvetec.tigomoney.KEY_STATUS", status)
                .putExtra("com.dorvetec.tigomoney.FROM_LOGIN", true);
        // setup() takes the activity through create, start and resume, so its first fragment
        // exists for current() once idle() returns.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
    }

    /**
     * Returns the fragment showing now; all helpers look views up in it, so they act on whichever
     * step the flow has reached.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private void click(int id) {
        current().getView().findViewById(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) current().getView().findViewById(id)).setText(text);
        idle();
    }

    /** Taps the digits on the on-screen keypad, then Continue. */
    private void enterPin(String pin) {
        // Each digit is pressed by finding the keypad views whose text is that digit and clicking
        // the first one. For "1234" that means four lookups and four clicks, then Continue.
        View keypad = current().getView().findViewById(R.id.keyboard);
        for (char digit : pin.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            keypad.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            // If no key shows the digit, the list is empty and this throws
            // IndexOutOfBoundsException.
            keys.get(0).performClick();
            idle();
        }
        click(R.id.continue_button);
    }

    private Intent nextStarted() {
        // Peeking leaves the intent queued, so waitForHome can read it twice and later checks
        // still see it.
        return shadowOf(activity).peekNextStartedActivity();
    }

    private void waitForHome() throws InterruptedException {
        // Home starts only after the server has answered the login, so the test waits for it
        // instead of checking at once.
        waitFor("home", () -> nextStarted() != null);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pinLoginOpensHome() throws Exception {
        startMain(MainActivity.Status2.VERIFYACCT, REGISTERED);
        assertTrue(current() instanceof PinEntryFrag);
        ViewGroup keypad = current().getView().findViewById(R.id.keyboard);
        // The keypad's height must be exactly four times its first row's height, with no extra
        // space.
        assertEquals(4 * keypad.getChildAt(0).getHeight(), keypad.getHeight());

        enterPin("1234");

        waitForHome();
        // A successful PIN login leaves an auth token in SharedPrefs; expiredSessionLogsOut checks
        // that expiry clears it.
        assertNotNull(SharedPrefs.getInstance().getAuthToken());
    }

    @Test
    public void wrongPinShowsTheServerMessageAndStays() throws Exception {
        startMain(MainActivity.Status2.VERIFYACCT, REGISTERED);

        enterPin("9999");

        waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog shows the server's error text as given.
        assertEquals("PIN incorrecto", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing was started and PinEntryFrag is still current, so a wrong PIN keeps the user on
        // entry.
        assertNull(nextStarted());
        assertTrue(current() instanceof PinEntryFrag);
    }

    @Test
    public void registrationCreatesTheAccount() throws Exception {
        startMain(MainActivity.Status2.ADHOC, ADHOC);
        // The ADHOC status opens the KYC form; the flow then goes to terms, then PIN creation,
        // then home.
        assertTrue(current() instanceof RegAcctKycFrag);

        type(R.id.kyc_cedula, "0801198700066");
        type(R.id.kyc_dob_day_field, "06");
        type(R.id.kyc_dob_month_field, "06");
        type(R.id.kyc_dob_year_field, "1987");
        click(R.id.continue_button);
        waitFor("terms", () -> current() instanceof RegAcctTermsFrag);

        click(R.id.button_accept);
        assertTrue(current() instanceof CreatePinFrag);
        enterPin("4321");

        waitForHome();
        // The server's account must now hold the chosen PIN and the status "registered".
        ServerState.Account account = BackendServer.state().account(ADHOC);
        assertEquals("4321", account.pin);
        assertEquals("registered", account.status);
    }

    @Test
    public void temporaryPinIsChangedThenHome() throws Exception {
        startMain(MainActivity.Status2.VERIFYACCT, TEMPORARY_PIN);
        // The temporary PIN leads to the change screen instead of home.
        enterPin("0000");
        waitFor("temporary PIN screen", () -> current() instanceof ChangeTempPinFrag);

        type(R.id.edittext_current_pin, "0000");
        type(R.id.edittext_new_pin, "5678");
        type(R.id.edittext_confirm_pin, "5678");
        click(R.id.button_change);
        waitFor("success dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Home opens only after the success dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        waitForHome();
        ServerState.Account account = BackendServer.state().account(TEMPORARY_PIN);
        assertEquals("5678", account.pin);
        assertEquals("registered", account.status);
    }

    @Test
    public void expiredSessionLogsOut() throws Exception {
        startMain(MainActivity.Status2.VERIFYACCT, REGISTERED);
        enterPin("1234");
        waitForHome();

        // The expiry is set one second in the past, so the session is over when MainActivity next
        // starts with a logged-in status.
        SessionTimer2.setExpiry(System.currentTimeMillis() - 1000);
        // This replaces the activity field, so nextStarted and isFinishing now look at the new
        // instance.
        startMain(MainActivity.Status2.LOGGEDIN_VERIFYPIN, REGISTERED);

        assertNull(SharedPrefs.getInstance().getAuthToken());
        Intent restart = nextStarted();
        // Masking with the flag checks that CLEAR_TASK is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(activity.isFinishing());
    }

    /**
     * Device stand-in: Play services is not on the Robolectric device, so the SMS Retriever's start
     * call (GoogleApi.doWrite) is answered as a device with Play services answers it; the SMS then
     * comes as the SMS_RETRIEVED broadcast.
     */
    @Implements(GoogleApi.class)
    public static class ShadowPlayServicesApi {
        /**
         * Every doWrite call returns a task already completed with a null result, which the SMS
         * Retriever start takes as success.
         */
        @Implementation
        protected <A extends Api.AnyClient, R> Task<R> doWrite(TaskApiCall<A, R> call) {
            return Tasks.forResult(null);
        }
    }

    @Test
    @Config(shadows = ShadowPlayServicesApi.class)
    public void smsVerificationByBroadcastGoesOnToRegistration() throws Exception {
        // No msisdn is set, because on this path the user types it on the first screen.
        startMain(MainActivity.Status2.SMSVERIFY, null);
        assertTrue(current() instanceof SmsVerMsisdnFrag);

        type(R.id.smsver_msisdn, ADHOC);
        click(R.id.continue_button);
        // the server has sent the SMS once the app listens for it; the device hands it over as a broadcast
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        // The broadcast is sent only once a receiver for SMS_RETRIEVED is registered; sent any
        // earlier, it would reach no one.
        waitFor("SMS receiver", () -> !shadowOf(activity.getApplication()).getReceiversForIntent(retrieved).isEmpty());
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        // The message is the one the server put in ADHOC's outbox, so it carries the code the
        // server issued.
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, BackendServer.state().sms(ADHOC).get(0));
        // the sender, Play services, holds the SMS Retriever's send permission
        shadowOf(activity.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        activity.sendBroadcast(retrieved.putExtras(extras));

        waitFor("registration", () -> current() instanceof RegAcctKycFrag);
        // lastCode gives null once the issued code has been used, so the app sent back the code
        // from the SMS.
        assertNull(BackendServer.state().lastCode(ADHOC));
    }
}
