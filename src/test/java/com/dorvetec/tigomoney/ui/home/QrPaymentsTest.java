/*
 * Drives QR payments and charges through HomeActivity on Robolectric against the local backend,
 * whose ServerState both seeds charges and is read back to check balances, history rows and
 * created charges. Each test starts the server, signs in the payer and builds the activity in
 * setUp, so every test begins on a fresh home screen with camera and storage permissions granted.
 * The helpers find the fragment in the home container, wait until a given fragment type has a
 * view, and read a TextView's text. The pay tests simulate picking a QR image from the gallery,
 * and the charge test reads the page the web view would load.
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
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.google.gson.JsonObject;

import hn.tigo.mfsapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import mfs.config.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import okio.Okio;

import stubs.server.BackendServer;
import stubs.server.ServerState;

/** QR payments from the home's QR tile (HomeActivity.openLimits), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class QrPaymentsTest {
    /**
     * Account number of the signed-in user who pays; the charge test also expects it as the
     * account that owns the new charge.
     */
    private static final String PAYER = "50431000001";
    /**
     * Account that receives the QR charge in the payment test.
     */
    private static final String MERCHANT = "50431000010";
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        startServer();
        signIn(PAYER, "1234");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Granted after the activity is built so that the QR screens can open the picker without a
        // permission prompt.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Null until a fragment is placed in the home container; the callers wait or check the type.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    private void waitForShown(Class<? extends Fragment> type) throws InterruptedException {
        // Requiring a view as well as the type avoids reading widgets before the fragment's view
        // is created.
        waitFor(type.getSimpleName(), () -> type.isInstance(shown()) && shown().getView() != null);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The QR tile, Pay, "Gallery", and the picture of the charge's QR code (its deep link) as the picked image. */
    private void pickQrImageOf(String qrId) throws Exception {
        // The PNG goes to the activity's cache directory so that its file URI can be handed back
        // as the picked image.
        File picture = new File(home.getCacheDir(), "picked-qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The image encodes the charge's payload as built by the server state for this id, so
            // the app decodes the same id it would scan.
            out.write(ServerState.qrImagePng(BackendServer.state().qrPayload(qrId, true)));
        }
        home.openLimits();
        waitForShown(QrTransactionFragment.class);
        home.findViewById(R.id.imgQrPay).performClick();
        idle();
        // The Pay icon opens a chooser dialog; its list view is read so that an item can be
        // clicked like a user tap.
        ListView sources = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the gallery entry, which starts an ACTION_GET_CONTENT request instead of
        // the camera.
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns the file's URI as the picker's result, which makes the app decode the image and
        // look the charge up.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void qrPickedFromTheGalleryIsPaidWithTheCodeAndShowsTheReceipt() throws Exception {
        // Creates a fresh 15000-cent charge for the merchant, so the test does not depend on
        // earlier state.
        String qrId = BackendServer.state().addQrCharge(MERCHANT, 15000, "Compra", "2099-12-31");
        long payerBalance = BackendServer.state().balance(PAYER);
        long merchantBalance = BackendServer.state().balance(MERCHANT);
        pickQrImageOf(qrId);
        waitForShown(QrTransactionPayFragment.class);
        assertEquals("Pulperia La Esquina", text(R.id.tvwDestinationName));
        assertEquals("Compra", text(R.id.tvwReason));
        // The fee is fixed at 150 cents here, and the rest of the test derives the debit from it.
        long fee = 150; // the fee the pay screen shows, as the server quoted it
        assertEquals(CurrencyFormatter.formatCents(fee), text(R.id.tvwFee));

        home.findViewById(R.id.btnPay).performClick();
        idle();
        // The pay button opens the two-factor dialog as a child of the pay fragment, so it is
        // looked up there by its tag.
        DialogFragment tfa = (DialogFragment) shown().getChildFragmentManager().findFragmentByTag(TfaDialogFragment.Factory.getTAG());
        // The server records the SMS code only after the app requests it, so the test waits before
        // typing it.
        waitFor("the code", () -> BackendServer.state().lastCode(PAYER) != null);
        ((EditText) tfa.requireView().findViewById(R.id.smsCode)).setText(BackendServer.state().lastCode(PAYER));
        tfa.requireView().findViewById(R.id.continueButton).performClick();
        waitFor("the receipt", () -> ShadowDialog.getLatestDialog() instanceof ReceiptDialog);

        JsonObject row = BackendServer.state().history(PAYER).get(0);
        assertEquals(fee, row.get("fee").getAsLong());
        assertEquals(MERCHANT, row.get("receiver_id").getAsString());
        // The payer's row holds the total debit as a negative number: -(15000 + 150) = -15150.
        assertEquals(-(15000 + fee), row.get("amount").getAsLong());
        assertEquals(payerBalance - 15000 - fee, BackendServer.state().balance(PAYER));
        // The merchant is credited the charge amount only, since the fee falls on the payer.
        assertEquals(merchantBalance + 15000, BackendServer.state().balance(MERCHANT));
        ReceiptDialog receipt = (ReceiptDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pulperia La Esquina", ((TextView) receipt.findViewById(R.id.name_sendto_value)).getText().toString());
    }

    @Test
    public void expiredQrIsRefusedWithItsMessage() throws Exception {
        long payerBalance = BackendServer.state().balance(PAYER);
        // Uses a fixed charge id that this test does not create; the assertions expect the
        // expiration message, the QR screen still shown, and an unchanged balance.
        pickQrImageOf("QR-1002");
        waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.invalid_expiration_date_qr_code), shadowOf(dialog).getMessage().toString());
        assertTrue(shown() instanceof QrTransactionFragment);
        assertEquals(payerBalance, BackendServer.state().balance(PAYER));
    }

    /**
     * The charge's page is what the web view requests through the fragment's client (Robolectric's
     * web view loads nothing, so the test makes the request the engine would make).
     */
    @Test
    public void chargeLoadsTheServersQrPageForTheAmountAndValidity() throws Exception {
        // Charging goes through the same QR screen as paying, using its charge icon instead.
        home.openLimits();
        waitForShown(QrTransactionFragment.class);
        home.findViewById(R.id.imgQrCharge).performClick();
        waitForShown(QrBuyFragment.class);
        ((EditText) home.findViewById(R.id.edtAmount)).setText("250");
        ((EditText) home.findViewById(R.id.edtReason)).setText("Almuerzo");
        ((Spinner) home.findViewById(R.id.sprDuration)).setSelection(2);
        idle();
        home.findViewById(R.id.btnNext).performClick();
        idle();

        WebView page = home.findViewById(R.id.webview_qr);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(ApiConfig.baseUrl() + "mfs/qr/deeplink/codes", url);
        // Calls the fragment's WebViewClient directly, so the server's response is the page body
        // the app would display.
        WebResourceResponse response = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, url);
        String html = Okio.buffer(Okio.source(response.getData())).readString(StandardCharsets.UTF_8);
        // Takes the text between the first alt=" and the next quote as the charge id; for alt="X"
        // the id is X.
        String qrId = html.substring(html.indexOf("alt=\"") + 5, html.indexOf("\"", html.indexOf("alt=\"") + 5));

        JsonObject charge = BackendServer.state().qrCharge(qrId);
        Calendar inAWeek = Calendar.getInstance();
        inAWeek.add(Calendar.DAY_OF_YEAR, 7);
        assertEquals(PAYER, charge.get("account").getAsString());
        assertEquals(25000, charge.get("amount").getAsLong());
        assertEquals("Almuerzo", charge.get("reason").getAsString());
        // The expected date is today plus seven days in yyyy-MM-dd, computed when the assertion
        // runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(inAWeek.getTime()), charge.get("expiration_date").getAsString());
        assertEquals(home.getString(R.string.qr_amount_label, CurrencyFormatter.formatCents(25000)), text(R.id.tvwAmount));
    }
}
