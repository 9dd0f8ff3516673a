/*
 * Covers sending, requesting, donating, sharing a receipt and topping up airtime through
 * HomeActivity on Robolectric against the local backend, whose ServerState is read for balances,
 * history, pending requests and airtime. setUp starts the server, plants a Timber tree that
 * records the price model sent, signs in, registers a contacts provider and builds the activity.
 * tearDown removes the tree. Most flows end in confirmWithCode, which presses the preview's
 * button, waits for both the two-factor dialog and the server's SMS code, then submits the code.
 * Top-ups also go through a separate amount activity whose result is fed back to the home
 * activity.
 */
package com.dorvetec.tigomoney.ui.home;

import static com.dorvetec.tigomoney.JobTestSetup.idle;
import static com.dorvetec.tigomoney.JobTestSetup.signIn;
import static com.dorvetec.tigomoney.JobTestSetup.startServer;
import static com.dorvetec.tigomoney.JobTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.dorvetec.tigomoney.JobTestSetup.RequestLog;
import com.dorvetec.tigomoney.model.Transaction4;
import com.dorvetec.tigomoney.model2.Contact;
import com.dorvetec.tigomoney.ui.main.ContactsFrag;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.google.gson.JsonObject;

import hn.tigo.mfsapp.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ServerState;
import timber.log.Timber;

/** Send and request money, donations, the shared receipt and the top-up, from HomeActivity against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SendMoneyJobsTest {
    /**
     * Signed-in account that pays, requests and tops up.
     */
    private static final String SENDER = "50431000001";
    /**
     * Counterpart account; "3100-0002" in the picker and the contact row are expected to resolve
     * to it.
     */
    private static final String RECIPIENT = "50431000002";

    /** The device's address book, as Robolectric lets a test have one: a provider under the contacts authority. */
    public static class DeviceContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same single phone row for every query, whatever the URI or selection; values
         * for columns missing from the projection are dropped by MatrixCursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.newRow().add(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .add(Phone.NUMBER, "3100-0002").add(Phone.TYPE, Phone.TYPE_MOBILE)
                    .add(Phone.DISPLAY_NAME, "Carlos Reyes");
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Records the logged request data so that sentPriceModel can report the model of the last
     * top-up.
     */
    private final RequestLog requestLog = new RequestLog();
    private ServerState server;
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Timber's trees are global, so the one planted here is removed in tearDown to keep it out
        // of later tests.
        Timber.plant(requestLog);
        signIn(SENDER, "1234");
        // Registered before the activity is built, so any contacts query the app makes reaches
        // DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the tasks posted at startup finish before a test interacts.
        idle();
    }

    @After
    public void tearDown() {
        Timber.uproot(requestLog);
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    private static void click(View view) {
        // performClick returns true only when a click listener is set, so a widget with no handler
        // fails here.
        assertTrue(view.performClick());
        idle();
    }

    /**
     * Looks inside the current fragment's view, so the id must belong to the fragment that is
     * showing.
     */
    private void type(int id, String text) {
        ((EditText) current().requireView().findViewById(id)).setText(text);
        idle();
    }

    private String text(int id) {
        return ((TextView) current().requireView().findViewById(id)).getText().toString();
    }

    /** Pays from the preview: its button, then the code the server sent by SMS in the two-factor dialog it opened. */
    private void confirmWithCode() throws Exception {
        waitFor("PreviewFrag", () -> current() instanceof PreviewFrag);
        click(current().requireView().findViewById(R.id.button));
        // Both the dialog and the server's code are needed: the dialog to type into, and the code
        // that the server produces for the request.
        waitFor("the code dialog and the code", () -> current().getChildFragmentManager().findFragmentByTag(TfaDialogFragment.Factory.getTAG()) != null
                && server.lastCode(SENDER) != null);
        // The dialog is fetched again because the waitFor condition does not keep a reference to
        // it.
        View code = ((DialogFragment) current().getChildFragmentManager().findFragmentByTag(TfaDialogFragment.Factory.getTAG())).requireView();
        ((EditText) code.findViewById(R.id.smsCode)).setText(server.lastCode(SENDER));
        idle();
        click(code.findViewById(R.id.continueButton));
    }

    @Test
    public void sendMoneyToAContactThroughPreviewAndCode() throws Exception {
        // With READ_CONTACTS granted, the picker lists the provider's contact; the later tests
        // leave it denied to get only the write-in row.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_CONTACTS);
        long senderBefore = server.balance(SENDER), recipientBefore = server.balance(RECIPIENT);
        int senderHistory = server.history(SENDER).size(), recipientHistory = server.history(RECIPIENT).size();

        click(activity.findViewById(R.id.home_launcher_send));
        waitFor("ContactsFrag", () -> current() instanceof ContactsFrag
                && ((ListView) current().requireView().findViewById(R.id.contact_list)).getCount() > 1);
        type(R.id.search_field, "Carlos");
        ListView contacts = current().requireView().findViewById(R.id.contact_list);
        // After filtering on "Carlos", position 0 is Carlos Reyes.
        assertTrue(contacts.performItemClick(null, 0, 0));
        waitFor("SendMoneyFrag", () -> current() instanceof SendMoneyFrag);

        assertEquals("Carlos Reyes", text(R.id.sendto_text));
        // Typing 100 sends 10000 cents, which the balance checks below use.
        type(R.id.amount_field, "100");
        click(current().requireView().findViewById(R.id.sendto_submit));
        waitFor("PreviewFrag", () -> current() instanceof PreviewFrag);
        // Read on the preview before paying, so it can be compared with the fee the server
        // actually charged.
        String quotedFee = text(R.id.fee_value);
        confirmWithCode();
        waitFor("ConfirmedFrag", () -> current() instanceof ConfirmedFrag);

        long fee = server.history(SENDER).get(0).get("fee").getAsLong();
        assertEquals(1000, fee); // the seed's "p2p" rule, which the app quotes for a send
        assertEquals(CurrencyFormatter.formatCents(fee), quotedFee);
        // The sender pays the amount plus the fee: senderBefore - 10000 - 1000.
        assertEquals(senderBefore - 10000 - fee, server.balance(SENDER));
        assertEquals(recipientBefore + 10000, server.balance(RECIPIENT));
        assertEquals(senderHistory + 1, server.history(SENDER).size());
        assertEquals(recipientHistory + 1, server.history(RECIPIENT).size());
        assertEquals(RECIPIENT, server.history(RECIPIENT).get(0).get("receiver_id").getAsString());
    }

    @Test
    public void amountUnderTheMinimumOrAboveTheBalanceShowsTheError() throws Exception {
        // Opens the amount screen for RECIPIENT directly, skipping the picker.
        activity.showFragment(SendMoneyFrag.newEnvioSendTo(RECIPIENT, 0));
        idle();
        // 4.99 is 499 cents, one below the 500-cent minimum the message names, so no request is
        // made and the amount screen stays.
        type(R.id.amount_field, "4.99");
        click(current().requireView().findViewById(R.id.sendto_submit));
        assertEquals(activity.getString(R.string.error_send_more_than_min, CurrencyFormatter.formatCents(500)),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(current() instanceof SendMoneyFrag);

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Reset so that the wait below sees only a dialog raised by the second attempt, not the
        // dismissed one.
        ShadowAlertDialog.reset();
        // 4000 cents is less than the 5000 cents of "50", so the server refuses after the code is
        // entered.
        server.setBalance(SENDER, 4000);
        type(R.id.amount_field, "50");
        click(current().requireView().findViewById(R.id.sendto_submit));
        confirmWithCode();
        waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("Saldo insuficiente", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused payment leaves the balance at the 4000 set above.
        assertEquals(4000, server.balance(SENDER));
        assertTrue(current() instanceof PreviewFrag);
    }

    /** Without the contacts permission the typed number is the recipient (the picker's write-in row). */
    @Test
    public void requestMoneyFromATypedNumberCreatesTheRequest() throws Exception {
        // Counted first because the server may already hold pending requests for the recipient.
        int before = server.pending(RECIPIENT).size();

        activity.openRequestMoney();
        waitFor("ContactsFrag", () -> current() instanceof ContactsFrag);
        type(R.id.search_field, "3100-0002");
        ListView contacts = current().requireView().findViewById(R.id.contact_list);
        // The last row is the write-in entry for the typed number, the only way to choose it
        // without the contacts permission.
        assertTrue(contacts.performItemClick(null, contacts.getCount() - 1, 0));
        waitFor("SendMoneyFrag", () -> current() instanceof SendMoneyFrag);
        type(R.id.amount_field, "50");
        click(current().requireView().findViewById(R.id.sendto_submit));
        confirmWithCode();
        waitFor("ConfirmedFrag", () -> current() instanceof ConfirmedFrag);

        List<JsonObject> requests = server.pending(RECIPIENT);
        assertEquals(before + 1, requests.size());
        // The newest request is taken as the last one in the pending list.
        JsonObject request = requests.get(requests.size() - 1);
        assertEquals(5000, request.get("amount").getAsLong());
        // The request names the sender in its agent code, so the recipient sees who asked.
        assertEquals(SENDER, request.getAsJsonObject("agent").get("code").getAsString());
    }

    /** In this region the donation list stays empty (it is loaded for Paraguay only); the donation is paid from its preview. */
    @Test
    public void donationIsPaid() throws Exception {
        long before = server.balance(SENDER);

        activity.launchDonateFlow();
        waitFor("DonationListFrag", () -> current() instanceof DonationListFrag);
        // Opens the preview directly with a 5000-cent donation under the TELETON price model,
        // since the list has nothing to pick.
        activity.showPaymentPreview(Transaction4.create(5000, null, Transaction4.PriceModel.TELETON, null, 0));
        confirmWithCode();
        waitFor("ConfirmedFrag", () -> current() instanceof ConfirmedFrag);

        assertEquals(before - 5000, server.balance(SENDER));
        // The full 5000 is expected at that account, so this assumes it starts the test with a
        // zero balance.
        assertEquals(5000, server.balance("50431000009"));
        assertEquals(activity.getString(R.string.home_confirmed_donar_header), text(R.id.header_text));
    }

    @Test
    public void receiptShareIntentCarriesTheReceiptImage() throws Exception {
        // A completed send built in memory, with no server call, just to feed the receipt dialog.
        Transaction4 sent = Transaction4.builder(Transaction4.create(10000, new Contact(RECIPIENT, "Carlos Reyes", null),
                Transaction4.PriceModel.ENVIO_SEND, "Cena", 1000)).transactionId("T-1.2").build();
        ReceiptDialog receipt = new ReceiptDialog(activity, sent);
        receipt.show();
        idle();
        // The alternate button shares the receipt; the assertions expect it to render the panel as
        // a PNG and start ACTION_SEND.
        click(receipt.findViewById(R.id.button_alt));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://hn.tigo.mfsapp.provider/shared/receipt.png", image.toString());
        // The file is decoded from the cache directory under the URI's last segment, receipt.png.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(activity.getCacheDir(), image.getLastPathSegment()).getPath());
        View panel = receipt.findViewById(R.id.receipt_panel);
        // A nonzero width shows the panel was laid out, so the size comparisons below are
        // meaningful.
        assertTrue(panel.getWidth() > 0);
        assertEquals(panel.getWidth(), bitmap.getWidth());
        assertEquals(panel.getHeight(), bitmap.getHeight());
    }

    /** The amount screen the entry started, then preview and code to the receipt; returns the sender's history row. */
    private JsonObject topUpToTheReceipt(String amount) throws Exception {
        AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        // Drains activities started for result, skipping any that are not InputAmountActivity,
        // such as a permission request; waitFor repeats this until the amount screen appears.
        waitFor("the amount screen", () -> { // past the contacts permission request, if the picker made one
            while (started.get() == null && shadowOf(activity).peekNextStartedActivityForResult() != null) {
                ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
                ComponentName screen = next.intent.getComponent();
                if (screen != null && screen.getClassName().equals(InputAmountActivity.class.getName())) started.set(next);
            }
            return started.get() != null;
        });
        ShadowActivity.IntentForResult amountScreen = started.get();
        // Runs the amount screen as its own activity from the intent the home activity sent, since
        // Robolectric does not start it.
        InputAmountActivity input = Robolectric.buildActivity(InputAmountActivity.class, amountScreen.intent).setup().get();
        ((EditText) input.findViewById(R.id.entered_amount)).setText(amount);
        click(input.findViewById(R.id.continue_button));
        // Delivers the amount screen's result to the home activity, as the system would when it
        // finishes.
        shadowOf(activity).receiveResult(amountScreen.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        confirmWithCode();
        waitFor("the top-up receipt", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof TopUpReceipt);
        JsonObject row = server.history(SENDER).get(0);
        assertEquals("topup", row.get("type").getAsString());
        // The receipt shows the transaction code that the server stored on the history row.
        assertEquals(row.get("code").getAsString(),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.transaction_id_value)).getText().toString());
        return row;
    }

    @Test
    public void topUpOfTheOwnLineFromTheLauncher() throws Exception {
        long before = server.balance(SENDER);

        activity.openTopUpMi();
        JsonObject row = topUpToTheReceipt("50");

        assertEquals(SENDER, row.get("receiver_id").getAsString());
        // The balance moves by exactly the amount on the history row.
        assertEquals(before + row.get("amount").getAsLong(), server.balance(SENDER));
        // Typing 50 tops up 5000 cents of airtime to the sender's own line.
        assertEquals(5000, server.airtime(SENDER));
        // The own-line entry must send its own price model, which the planted log captures.
        assertEquals(Transaction4.PriceModel.MINICARGAS_MI.model, requestLog.sentPriceModel());
    }

    /** The other line comes from the contact picker (its write-in row, without the contacts permission). */
    @Test
    public void topUpOfAnotherLineChosenInThePicker() throws Exception {
        long before = server.balance(SENDER);

        activity.openTopUpOthers();
        waitFor("ContactsFrag", () -> current() instanceof ContactsFrag);
        type(R.id.search_field, "3100-0002");
        ListView contacts = current().requireView().findViewById(R.id.contact_list);
        // The write-in row makes the typed number the line to top up.
        assertTrue(contacts.performItemClick(null, contacts.getCount() - 1, 0));
        JsonObject row = topUpToTheReceipt("100");

        assertEquals(RECIPIENT, row.get("receiver_id").getAsString());
        assertEquals(before + row.get("amount").getAsLong(), server.balance(SENDER));
        // The airtime goes to the recipient's line, not the sender's, for 10000 cents from "100".
        assertEquals(10000, server.airtime(RECIPIENT));
        assertEquals(Transaction4.PriceModel.MINICARGAS_OTROS.model, requestLog.sentPriceModel());
    }
}
