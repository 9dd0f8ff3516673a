// Pending: compiles once HomeActivity (with its send/request/donate entries) and JuvoFragment are in the build.
package com.dorvetec.tigomoney.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.model.Transaction4;
import com.dorvetec.tigomoney.model2.Contact;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.ui.main.ContactsFrag;
import com.dorvetec.tigomoney.util.AuthManager;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.SessionTimer2;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.dorvetec.tigomoney.core.network.manager.ServiceManager;
import com.squareup.moshi.Moshi;

import hn.tigo.mfsapp.R;

import mfs.config.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import com.google.gson.JsonObject;
import java.util.function.BooleanSupplier;

import retrofit2.Response;
import stubs.server.BackendServer;
import stubs.server.ServerState;

/** Send and request money, donations and the shared receipt, from HomeActivity against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SendMoneyJobsTest {
    private static final String SENDER = "50431000001";
    private static final String PIN = "1234";
    private static final String RECIPIENT = "50431000002";

    /** The device's address book, as Robolectric lets a test have one: a provider under the contacts authority. */
    public static class DeviceContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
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

    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        String url = BackendServer.start();
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.setApiEndpoint(ApiConfig.Endpoint.LOCAL_NETWORK);
        prefs.setHiddenOptionsLocalIp(url.substring("http://".length(), url.length() - 1));
        prefs.setPayloadEncryptionEnabled(false);
        prefs.setMfsPinPublicKey(null);
        Response<PlanToken> token = new ServiceManager(new Moshi.Builder().build()).getUnauthorisedService().toObservable()
                .flatMap(api -> api.getToken(SENDER, "pin", PIN, null, null, null, null, null, null, null, null, null, null))
                .blockingFirst();
        SessionData.setMsisdn(SENDER);
        SessionData.setPin(PIN);
        AuthManager.storeToken(token.body());
        SessionTimer2.startMinutes(4);
        SessionTimer2.touchSession();
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while the app's background calls to the server finish. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    private void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    private void type(int id, String text) {
        ((EditText) current().requireView().findViewById(id)).setText(text);
        idle();
    }

    /** The code the server sent by SMS goes into the two-factor dialog the preview opened. */
    private void enterCode() throws Exception {
        idleUntil(() -> current().getChildFragmentManager().findFragmentByTag(TfaDialogFragment.Factory.getTAG()) != null
                && BackendServer.state().lastCode(SENDER) != null);
        androidx.fragment.app.DialogFragment tfa = (androidx.fragment.app.DialogFragment)
                current().getChildFragmentManager().findFragmentByTag(TfaDialogFragment.Factory.getTAG());
        View code = tfa.requireView();
        ((EditText) code.findViewById(R.id.smsCode)).setText(BackendServer.state().lastCode(SENDER));
        idle();
        click(code.findViewById(R.id.continueButton));
    }

    @Test
    public void sendMoneyToAContactThroughPreviewAndCode() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ServerState server = BackendServer.state();
        long senderBefore = server.balance(SENDER), recipientBefore = server.balance(RECIPIENT);
        int senderHistory = server.history(SENDER).size(), recipientHistory = server.history(RECIPIENT).size();

        click(activity.findViewById(R.id.home_launcher_send));
        idleUntil(() -> current() instanceof ContactsFrag
                && ((ListView) current().requireView().findViewById(R.id.contact_list)).getCount() > 1);
        type(R.id.search_field, "Carlos");
        ListView contacts = current().requireView().findViewById(R.id.contact_list);
        assertTrue(contacts.performItemClick(null, 0, 0));
        idle();

        assertTrue(current() instanceof SendMoneyFrag);
        assertEquals("Carlos Reyes", ((TextView) current().requireView().findViewById(R.id.sendto_text)).getText().toString());
        type(R.id.amount_field, "100");
        click(current().requireView().findViewById(R.id.sendto_submit));
        idleUntil(() -> current() instanceof PreviewFrag);
        long fee = 1000; // the seed's "p2p" rule, the fee this region quotes before a send
        assertEquals(CurrencyFormatter.formatCents(fee), ((TextView) current().requireView().findViewById(R.id.fee_value)).getText().toString());

        click(current().requireView().findViewById(R.id.button));
        enterCode();
        idleUntil(() -> current() instanceof ConfirmedFrag);

        assertEquals(senderBefore - 10000 - fee, server.balance(SENDER));
        assertEquals(recipientBefore + 10000, server.balance(RECIPIENT));
        assertEquals(senderHistory + 1, server.history(SENDER).size());
        assertEquals(recipientHistory + 1, server.history(RECIPIENT).size());
    }

    /** Without the contacts permission the typed number is the recipient (the picker's write-in row). */
    @Test
    public void requestMoneyFromATypedNumberCreatesTheRequest() throws Exception {
        int before = BackendServer.state().pending(RECIPIENT).size();

        activity.openRequestMoney();
        idleUntil(() -> current() instanceof ContactsFrag);
        type(R.id.search_field, "3100-0002");
        ListView contacts = current().requireView().findViewById(R.id.contact_list);
        assertTrue(contacts.performItemClick(null, contacts.getCount() - 1, 0));
        idle();
        assertTrue(current() instanceof SendMoneyFrag);
        type(R.id.amount_field, "50");
        click(current().requireView().findViewById(R.id.sendto_submit));
        idleUntil(() -> current() instanceof PreviewFrag);
        click(current().requireView().findViewById(R.id.button));
        enterCode();
        idleUntil(() -> current() instanceof ConfirmedFrag);

        List<JsonObject> requests = BackendServer.state().pending(RECIPIENT);
        assertEquals(before + 1, requests.size());
        JsonObject request = requests.get(requests.size() - 1);
        assertEquals(5000, request.get("amount").getAsLong());
        assertEquals(SENDER, request.getAsJsonObject("agent").get("code").getAsString());
    }

    /** In this region the donation list stays empty (it is loaded for Paraguay only); the donation is paid from its preview. */
    @Test
    public void donationIsPaid() throws Exception {
        ServerState server = BackendServer.state();
        long before = server.balance(SENDER);

        activity.showPaymentPreview(Transaction4.create(5000, null, Transaction4.PriceModel.TELETON, null, 0));
        idleUntil(() -> current() instanceof PreviewFrag);
        click(current().requireView().findViewById(R.id.button));
        enterCode();
        idleUntil(() -> current() instanceof ConfirmedFrag);

        assertEquals(before - 5000, server.balance(SENDER));
        assertEquals(activity.getString(R.string.home_confirmed_donar_header),
                ((TextView) current().requireView().findViewById(R.id.header_text)).getText().toString());
    }

    @Test
    public void amountAboveTheBalanceShowsTheServersError() throws Exception {
        BackendServer.state().setBalance(SENDER, 4000);
        activity.showFragment(SendMoneyFrag.newEnvioSendTo(RECIPIENT, 0));
        idle();
        type(R.id.amount_field, "50");
        click(current().requireView().findViewById(R.id.sendto_submit));
        idleUntil(() -> current() instanceof PreviewFrag);
        click(current().requireView().findViewById(R.id.button));
        enterCode();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("Saldo insuficiente", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(4000, BackendServer.state().balance(SENDER));
    }

    @Test
    public void amountUnderTheMinimumShowsTheError() throws Exception {
        activity.showFragment(SendMoneyFrag.newEnvioSendTo(RECIPIENT, 0));
        idle();
        type(R.id.amount_field, "4.99");
        click(current().requireView().findViewById(R.id.sendto_submit));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.error_send_more_than_min, CurrencyFormatter.formatCents(500)),
                shadowOf(dialog).getMessage().toString());
        assertTrue(current() instanceof SendMoneyFrag);
    }

    @Test
    public void receiptShareIntentCarriesTheReceiptImage() throws Exception {
        Transaction4 sent = Transaction4.builder(Transaction4.create(10000, new Contact(RECIPIENT, "Carlos Reyes", null),
                Transaction4.PriceModel.ENVIO_SEND, "Cena", 1000)).transactionId("T-1.2").build();
        ReceiptDialog receipt = new ReceiptDialog(activity, sent);
        receipt.show();
        idle();
        click(receipt.findViewById(R.id.button_alt));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://hn.tigo.mfsapp.provider/shared/receipt.png", image.toString());
        Bitmap bitmap = BitmapFactory.decodeFile(new File(activity.getCacheDir(), image.getLastPathSegment()).getPath());
        View panel = receipt.findViewById(R.id.receipt_panel);
        assertTrue(panel.getWidth() > 0);
        assertEquals(panel.getWidth(), bitmap.getWidth());
        assertEquals(panel.getHeight(), bitmap.getHeight());
    }
}
