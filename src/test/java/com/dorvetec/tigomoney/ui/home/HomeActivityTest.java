/*
 * Exercises HomeActivity for a signed-in seeded account against the stub server. It covers the
 * balance refresh, the PIN change from the drawer, approving and declining pending authorizations,
 * and the drawer's user details. The ServerState from startServer is kept so tests can change
 * balances and pending items on the server and then read the results back. Each test starts the
 * activity the way the login does, clicks, and then waitFor polls, because server calls finish off
 * the main thread.
 */
package com.dorvetec.tigomoney.ui.home;

import static com.dorvetec.tigomoney.JobTestSetup.idle;
import static com.dorvetec.tigomoney.JobTestSetup.signIn;
import static com.dorvetec.tigomoney.JobTestSetup.startServer;
import static com.dorvetec.tigomoney.JobTestSetup.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;

import com.dorvetec.tigomoney.util.SessionTimer2;

import hn.tigo.mfsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ServerState;

/** The home screen as the login opens it, for a seeded account logged in on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static final String MSISDN = "50431000001";

    private ServerState server;

    @Before
    public void logIn() throws Exception {
        // The handle to the server's state is what lets the tests change balances and check PINs,
        // codes and history.
        server = startServer();
        signIn(MSISDN, "1234");
    }

    private HomeActivity startHome() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Lets the start-up loads run before the test acts.
        idle();
        return home;
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshShowsTheBalanceAfterATransferOnTheServerAlsoAfterTheSessionEnds() throws Exception {
        HomeActivity home = startHome();
        // The seeded balance shows as 5,025.00.
        waitFor("balance shown", () -> text(home, R.id.balance_text).contains("5,025.00"));
        // 100000 cents is 1,000.00, so the refreshed balance must read 4,025.00.
        server.setBalance(MSISDN, server.balance(MSISDN) - 100000);
        click(home.findViewById(R.id.refresh_imgbutton));
        waitFor("new balance shown", () -> text(home, R.id.balance_text).contains("4,025.00"));
        // Once the session window has closed, the refresh renews the token and then fetches.
        SessionTimer2.setExpiry(System.currentTimeMillis() - 1000);
        server.setBalance(MSISDN, server.balance(MSISDN) - 100000);
        click(home.findViewById(R.id.refresh_imgbutton));
        waitFor("balance after the token refresh", () -> text(home, R.id.balance_text).contains("3,025.00"));
    }

    @Test
    public void drawerChangesThePinOnTheServer() throws Exception {
        HomeActivity home = startHome();
        // The drawer fragment's root view is the NavigationView whose menu holds the PIN item.
        NavigationView drawer = (NavigationView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // The selection handler is called directly with the menu item instead of tapping the
        // drawer.
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_change_pin));
        idle();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        ((EditText) shown.getView().findViewById(R.id.edittext_current_pin)).setText("1234");
        ((EditText) shown.getView().findViewById(R.id.edittext_new_pin)).setText("5790");
        ((EditText) shown.getView().findViewById(R.id.edittext_confirm_pin)).setText("5790");
        click(shown.getView().findViewById(R.id.button_change));
        // Success is judged by the PIN stored on the server, not by anything in the UI.
        waitFor("PIN changed on the server", () -> "5790".equals(server.account(MSISDN).pin));
    }

    private static PendingTransactionFragment pendingDialog(HomeActivity home) {
        // The pending dialog is found by its fragment tag; this returns null while no pending
        // dialog is shown.
        return (PendingTransactionFragment) home.getSupportFragmentManager().findFragmentByTag("pending_transaction");
    }

    @Test
    public void pendingAuthorizationIsApprovedWithTheCode() throws Exception {
        long balance = server.balance(MSISDN);
        int historySize = server.history(MSISDN).size();
        HomeActivity home = startHome();

        // The refresh brings up the seeded pending authorization PA-0001.
        click(home.findViewById(R.id.refresh_pending_transactions));
        waitFor("pending dialog", () -> pendingDialog(home) != null && pendingDialog(home).getView() != null);
        PendingTransactionFragment pending = pendingDialog(home);
        assertEquals("PA-0001", ((TextView) pending.getView().findViewById(R.id.transaction_value)).getText().toString());
        click(pending.getView().findViewById(R.id.confirm));
        // The code dialog is a child of the pending fragment, not of the activity.
        waitFor("code dialog", () -> pending.getChildFragmentManager().findFragmentByTag(TfaDialogFragment.Factory.getTAG()) != null);
        Fragment tfa = pending.getChildFragmentManager().findFragmentByTag(TfaDialogFragment.Factory.getTAG());
        waitFor("code sent", () -> server.lastCode(MSISDN) != null);
        ((EditText) tfa.getView().findViewById(R.id.smsCode)).setText(server.lastCode(MSISDN));
        click(tfa.getView().findViewById(R.id.continueButton));
        // Approval is confirmed by a lower balance, and it must add exactly one history entry.
        waitFor("approved on the server", () -> server.balance(MSISDN) < balance);
        assertEquals(historySize + 1, server.history(MSISDN).size());
    }

    private static boolean shows(View view, String text) {
        // Any TextView in the tree whose whole text equals the given text counts as a match; a
        // partial match does not.
        if (view instanceof TextView) return ((TextView) view).getText().toString().equals(text);
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void anotherPendingAuthorizationIsDeclined() throws Exception {
        // A second pending authorization of 15000 cents is added, and its server-assigned id is
        // kept for the loop.
        String second = server.addPending(MSISDN, "50431000002", 15000, "p2p");
        HomeActivity home = startHome();
        String declined = home.getString(R.string.home_pending_declined);
        // The seeded PA-0001 is declined first and the added one second; each round waits until
        // its id is the one the dialog shows.
        for (String id : new String[] {"PA-0001", second}) {
            waitFor("pending dialog " + id, () -> pendingDialog(home) != null && pendingDialog(home).getView() != null
                    && id.equals(((TextView) pendingDialog(home).getView().findViewById(R.id.transaction_value)).getText().toString()));
            click(pendingDialog(home).getView().findViewById(R.id.decline));
            // A decline removes the authorization from the server's pending list.
            waitFor("declined on the server " + id, () -> server.pending(MSISDN).stream().noneMatch(p -> p.get("transaction_id").getAsString().equals(id)));
            waitFor("decline result " + id, () -> ShadowDialog.getLatestDialog().isShowing()
                    && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), declined));
            // Closing the result looks for the next pending authorization.
            if (!id.equals(second)) click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        }
    }

    @Test
    public void drawerShowsTheUsersNameAndPhone() throws Exception {
        HomeActivity home = startHome();
        assertEquals("Ana Martinez", text(home, R.id.drawer_phone_title));
        // The phone shown is the msisdn without its leading "504": 50431000001 becomes 31000001.
        assertEquals("31000001", text(home, R.id.drawer_phone));
    }
}
