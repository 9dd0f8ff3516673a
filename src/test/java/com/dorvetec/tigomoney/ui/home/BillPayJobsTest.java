/*
 * Runs the bill-payment flow of HomeActivity against the stub server for a signed-in payer. The
 * flow moves through fragments in home_container, and current() always reads whichever fragment is
 * there now. The click and type helpers act on that fragment's views and then idle(); waitFor
 * polls for the screens and data that arrive from background work. Each test checks results both
 * in the UI and in the server's state: balance, history, and the bills still due.
 */
package com.dorvetec.tigomoney.ui.home;

import static com.dorvetec.tigomoney.JobTestSetup.idle;
import static com.dorvetec.tigomoney.JobTestSetup.signIn;
import static com.dorvetec.tigomoney.JobTestSetup.startServer;
import static com.dorvetec.tigomoney.JobTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.ui.lvi.BillPayCompanyItem;
import com.dorvetec.tigomoney.ui.lvi.LviBillPayPreviewBillSelectExtended;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.verification.RepositoryFactory;

import hn.tigo.mfsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;

import stubs.server.BackendServer;
import stubs.server.ServerState;

/** Bill pay from HomeActivity against the replacement server: companies, search, reference, preview, code, receipt. */
@RunWith(RobolectricTestRunner.class)
public class BillPayJobsTest {
    /**
     * The msisdn and PIN that setUp signs in with; the server's balance and history lookups use
     * the same msisdn.
     */
    private static final String PAYER = "50431000001";
    private static final String PIN = "1234";

    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        startServer();
        signIn(PAYER, PIN);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the home screen's start-up work run before a test begins.
        idle();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here instead of silently doing nothing.
        assertTrue(current().requireView().findViewById(id).performClick());
        idle();
    }

    private void type(int id, String text) {
        ((EditText) current().requireView().findViewById(id)).setText(text);
        idle();
    }

    /** The company names the biller list shows, in order (caption rows left out). */
    private List<String> companiesShown() {
        ListView list = current().requireView().findViewById(R.id.bill_pay_list_featured_list_view);
        List<String> names = new ArrayList<>();
        // Positions start after the header views because getItemAtPosition counts headers. A null
        // company marks a caption row.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            Company company = ((BillPayCompanyItem) list.getItemAtPosition(i)).getCompany();
            if (company != null) names.add(company.companyName());
        }
        return names;
    }

    private void openCompany(String name) throws Exception {
        activity.launchBillPayment(null);
        // The wait ends only once the company list fragment is showing and the named company has
        // loaded into it.
        waitFor(name + " listed", () -> current() instanceof BillPayCompaniesFrag && companiesShown().contains(name));
        ListView list = current().requireView().findViewById(R.id.bill_pay_list_featured_list_view);
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            Company company = ((BillPayCompanyItem) list.getItemAtPosition(i)).getCompany();
            if (company != null && company.companyName().equals(name)) {
                // The position i includes the header rows, matching how getItemAtPosition was
                // indexed above.
                assertTrue(list.performItemClick(null, i, 0));
                idle();
                return;
            }
        }
        // Reached only when the name was listed during the wait but no row with it was found
        // afterwards.
        fail(name);
    }

    /** The live image loaders: each Picasso instance runs a dispatcher thread of its own. */
    private static long imageLoaders() {
        // Only live threads with exactly that name are counted, so a dispatcher that has stopped
        // does not add to the count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().equals("Picasso-Dispatcher")).count();
    }

    private static String textOf(View view) {
        // A TextView gives its own text; a group joins its children's text with newlines, and any
        // other view gives an empty string.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(textOf(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return text.toString();
    }

    @Test
    public void payTheBillChosenAmongTheBillsOfAReference() throws Exception {
        ServerState server = BackendServer.state();
        // Snapshots taken before paying, so the later checks are relative to the seed rather than
        // fixed totals.
        long before = server.balance(PAYER);
        int history = server.history(PAYER).size();

        openCompany("Energia Nacional");
        // the companies' logos all load through the one shared loader
        assertEquals(1, imageLoaders());
        waitFor("the reference screen", () -> current() instanceof BillPayReferenceFrag);
        type(R.id.user_reference_number, "100200");
        click(R.id.reference_continue);
        // The fragment can be attached before its view exists, so the view and the list are both
        // checked before the list is read.
        waitFor("the bill list", () -> current() instanceof ForcedBillSelectFrag && current().getView() != null
                && current().requireView().findViewById(R.id.bills_list) != null);
        ListView bills = current().requireView().findViewById(R.id.bills_list);
        for (int i = 0; i < bills.getCount(); i++) {
            Object item = bills.getItemAtPosition(i);
            // The second bill of 100200: 2026-10, L390.00 (the first, 2026-11, is L450.75).
            if (item instanceof LviBillPayPreviewBillSelectExtended && ((LviBillPayPreviewBillSelectExtended) item).getBill().billingPeriod().equals("2026-10")) {
                assertTrue(bills.performItemClick(null, i, 0));
            }
        }
        idle();
        // Waits until the submit button is enabled before the fee is read and the payment
        // submitted.
        waitFor("the bill preview", () -> current() instanceof BillPayBillPreviewFrag
                && current().requireView().findViewById(R.id.pay_bill_submit).isEnabled());
        long fee = 1500; // the seed's bill_payment rule, as the server's bill fee answers it
        // Both sides go through CurrencyFormatter, so the check does not depend on the locale's
        // format.
        assertEquals(CurrencyFormatter.formatCents(fee), ((TextView) current().requireView().findViewById(R.id.fee_amount)).getText().toString());

        click(R.id.pay_bill_submit);
        // The preview is kept because current() becomes the receipt later, while the code dialog
        // and the payment arguments still belong to the preview.
        Fragment preview = current();
        waitFor("the code dialog and the code", () -> preview.getChildFragmentManager().findFragmentByTag(TfaDialogFragment.Factory.getTAG()) != null
                && server.lastCode(PAYER) != null);
        View code = ((DialogFragment) preview.getChildFragmentManager().findFragmentByTag(TfaDialogFragment.Factory.getTAG())).requireView();
        ((EditText) code.findViewById(R.id.smsCode)).setText(server.lastCode(PAYER));
        idle();
        assertTrue(code.findViewById(R.id.continueButton).performClick());
        waitFor("the receipt", () -> current() instanceof BillPayTransactionReceipt);

        // The bill is 39000 cents (L390.00) plus the 1500 fee, so the balance must drop by exactly
        // 40500.
        assertEquals(before - 39000 - fee, server.balance(PAYER));
        assertEquals(history + 1, server.history(PAYER).size());
        // The server paid the chosen bill: the other one stays due.
        Company company = preview.requireArguments().getParcelable("COMPANY_KEY");
        // The repository is asked directly; test() subscribes at once, and waitFor holds until the
        // call completes or fails.
        TestObserver<List<Bill>> due = RepositoryFactory.getBillPayRepository()
                .getCompanyBills("100200", company, preview.requireArguments().getParcelable("REFERENCE")).test();
        waitFor("the bills of 100200", due::isTerminated);
        // Only the 2026-11 bill of L450.75 remains due.
        assertEquals(1, due.values().get(0).size());
        assertEquals("2026-11", due.values().get(0).get(0).billingPeriod());
    }

    @Test
    public void searchFiltersTheCompanyList() throws Exception {
        activity.launchBillPayment(null);
        waitFor("the company list", () -> current() instanceof BillPayCompaniesFrag && companiesShown().contains("Cable Norte")
                && companiesShown().contains("Energia Nacional"));
        type(R.id.search, "Cable");
        // "Cable" must leave exactly one company, Cable Norte; the list is compared whole, so
        // order and count both count.
        waitFor("the filtered list", () -> companiesShown().equals(Collections.singletonList("Cable Norte")));
    }

    @Test
    public void aWrongReferenceShowsTheServersError() throws Exception {
        openCompany("Energia Nacional");
        waitFor("the reference screen", () -> current() instanceof BillPayReferenceFrag);
        type(R.id.user_reference_number, "999999");
        click(R.id.reference_continue);
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must show the server's own message naming the reference, found anywhere in
        // its view tree.
        assertTrue(textOf(dialog.getWindow().getDecorView()).contains("No hay facturas pendientes para 999999"));
        // The flow stays on the reference screen, so the reference can be corrected and sent
        // again.
        assertTrue(current() instanceof BillPayReferenceFrag);
    }
}
