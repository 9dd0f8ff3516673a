/*
 * Runs remittance pickup through HomeActivity on Robolectric against the local backend, whose
 * ServerState is both adjusted (KYC level) and read back (balance, history, KYC profile). setUp
 * starts the server, signs in one account and builds the activity. submitReference opens
 * remittances, types an order number and continues. The test then waits for the next fragment: the
 * preview for a known order when the KYC level is high enough, the KYC form when it is not, or an
 * error dialog for an unknown order.
 */
package com.dorvetec.tigomoney.ui.home;

import static com.dorvetec.tigomoney.JobTestSetup.idle;
import static com.dorvetec.tigomoney.JobTestSetup.signIn;
import static com.dorvetec.tigomoney.JobTestSetup.startServer;
import static com.dorvetec.tigomoney.JobTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import hn.tigo.mfsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;
import stubs.server.ServerState;

/** Remittance pickup from HomeActivity.openRemittances, against the replacement server (provider RX). */
@RunWith(RobolectricTestRunner.class)
public class RemittanceFlowTest {
    /**
     * The signed-in account, which claims the remittance and holds the KYC data.
     */
    private static final String MSISDN = "50431000001";
    /**
     * Order number that the tests expect the server to know, with sender Luis Martinez.
     */
    private static final String ORDER = "123456789";
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        startServer();
        signIn(MSISDN, "1234");
        // The activity is built after signing in, so it starts with the session already in place.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Opens the remittances, types the reference under the provider and continues. */
    private void submitReference(String reference) throws InterruptedException {
        home.openRemittances();
        // The reference field is created asynchronously, so the test waits for it before typing.
        waitFor("the reference field", () -> home.findViewById(R.id.inputField) != null);
        ((EditText) home.findViewById(R.id.inputField)).setText(reference);
        home.findViewById(R.id.continue_button).performClick();
    }

    /**
     * Matches only when the fragment's view exists, so that findViewById on the activity finds its
     * widgets.
     */
    private void waitForShown(Class<? extends Fragment> type) throws InterruptedException {
        waitFor(type.getSimpleName(), () -> type.isInstance(shown()) && shown().getView() != null);
    }

    @Test
    public void orderIsClaimedAndTheReceiptShowsAmountFeeAndTotal() throws Exception {
        // Raising the account to level 2 sends the flow straight to the preview instead of the KYC
        // form that the second test reaches.
        BackendServer.state().account(MSISDN).kyc_level = 2;
        long balance = BackendServer.state().balance(MSISDN);
        submitReference(ORDER);
        waitForShown(RemittancePreviewFrag.class);
        assertEquals(ORDER, text(R.id.reference_number));
        assertEquals("Luis Martinez", text(R.id.sender_name));

        home.findViewById(R.id.remittance_confirm).performClick();
        waitForShown(ImtReceiptFrag.class);

        // Amount in cents that the order is expected to pay out.
        long amount = 245000;
        JsonObject row = null;
        // Keeps the last row of type remittance in the history's order; if there is none, row
        // stays null and the next line fails.
        for (JsonObject each : BackendServer.state().history(MSISDN)) {
            if (each.get("type").getAsString().equals("remittance")) row = each;
        }
        long fee = row.get("fee").getAsLong();
        // The account is credited the amount less the fee, for example 245000 - fee.
        assertEquals(balance + amount - fee, BackendServer.state().balance(MSISDN));
        assertEquals("Remesa " + ORDER, row.get("description").getAsString());
        assertEquals("Remesas Express", text(R.id.sendto_value));
        assertEquals(ORDER, text(R.id.message_value));
        assertEquals(CurrencyFormatter.formatCents(amount), text(R.id.amountsent_value));
        // The receipt's total is the net credit, amount minus fee, matching the balance change.
        assertEquals(CurrencyFormatter.formatCents(amount - fee), text(R.id.total_value));
    }

    @Test
    public void userBelowTheKycLevelFillsTheKycFormFirst() throws Exception {
        // Without the level raise from the first test, the account's level sends the flow to the
        // KYC form.
        submitReference(ORDER);
        waitForShown(RemittanceKycFrag.class);

        ((Spinner) home.findViewById(R.id.occupation_dropdown)).setSelection(2);
        home.findViewById(R.id.date_picker).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January: 15 January 2030.
        datePicker.updateDate(2030, 0, 15);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextInputLayout) home.findViewById(R.id.street_layout)).getEditText().setText("Calle 5");
        ((TextInputLayout) home.findViewById(R.id.neighborhood_layout)).getEditText().setText("Colonia Palmira");
        ((TextInputLayout) home.findViewById(R.id.polygon_layout)).getEditText().setText("Bloque B");
        // ButterKnife's click debounce is reset by a posted runnable
        idle();
        // Submitting the form saves the profile, raises the level, and moves on to the preview for
        // the same order.
        home.findViewById(R.id.submit_data).performClick();
        waitForShown(RemittancePreviewFrag.class);

        ServerState.Account account = BackendServer.state().account(MSISDN);
        JsonObject profile = account.kyc_profile.getAsJsonObject();
        JsonObject address = profile.getAsJsonObject("address");
        // The server ends up at level 2, the same level the first test sets by hand to skip the
        // form.
        assertEquals(2, account.kyc_level);
        assertEquals("Calle 5", address.get("street").getAsString());
        assertEquals("Colonia Palmira", address.get("neighborhood").getAsString());
        assertEquals("Bloque B", address.get("poligon").getAsString());
        // Only the year is checked, so the test does not depend on the date format the app sends.
        assertTrue(profile.get("id_expiration_date").getAsString().startsWith("2030"));
        assertEquals(ORDER, text(R.id.reference_number));
    }

    @Test
    public void wrongReferenceShowsTheServerError() throws Exception {
        // A reference that the assertions expect the server to reject with "Remesa no encontrada"
        // while the number screen stays shown.
        submitReference("111111111");
        waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remesa no encontrada", shadowOf(dialog).getMessage().toString());
        assertTrue(shown() instanceof RemittanceNumberFrag);
    }
}
