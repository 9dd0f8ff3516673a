package com.dorvetec.tigomoney.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dorvetec.tigomoney.core.network.manager.ServiceManager;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.ui.lvi.BillPayCompanyItem;
import com.dorvetec.tigomoney.util.AuthManager;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.SessionTimer2;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.squareup.moshi.Moshi;

import hn.tigo.mfsapp.R;

import mfs.config.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;

import retrofit2.Response;
import stubs.server.BackendServer;
import stubs.server.ServerState;

/** Bill pay from HomeActivity against the replacement server: companies, search, reference, preview, code, receipt. */
@RunWith(RobolectricTestRunner.class)
public class BillPayJobsTest {
    private static final String PAYER = "50431000001";
    private static final String PIN = "1234";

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
                .flatMap(api -> api.getToken(PAYER, "pin", PIN, null, null, null, null, null, null, null, null, null, null))
                .blockingFirst();
        SessionData.setMsisdn(PAYER);
        SessionData.setPin(PIN);
        AuthManager.storeToken(token.body());
        SessionTimer2.startMinutes(4);
        SessionTimer2.touchSession();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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

    private void click(int id) {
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
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            Company company = ((BillPayCompanyItem) list.getItemAtPosition(i)).getCompany();
            if (company != null) names.add(company.companyName());
        }
        return names;
    }

    private void openCompany(String name) throws Exception {
        activity.launchBillPayment(null);
        idleUntil(() -> current() instanceof BillPayCompaniesFrag && companiesShown().contains(name));
        ListView list = current().requireView().findViewById(R.id.bill_pay_list_featured_list_view);
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            Company company = ((BillPayCompanyItem) list.getItemAtPosition(i)).getCompany();
            if (company != null && company.companyName().equals(name)) {
                assertTrue(list.performItemClick(null, i, 0));
                idle();
                return;
            }
        }
        fail(name);
    }

    private static String textOf(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(textOf(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return text.toString();
    }

    @Test
    public void payABillFoundByReference() throws Exception {
        ServerState server = BackendServer.state();
        long before = server.balance(PAYER);
        int history = server.history(PAYER).size();

        openCompany("Aguas Municipales");
        idleUntil(() -> current() instanceof BillPayReferenceFrag);
        type(R.id.user_reference_number, "A77");
        click(R.id.reference_continue);
        idleUntil(() -> current() instanceof BillPayBillPreviewFrag
                && current().requireView().findViewById(R.id.pay_bill_submit).isEnabled());
        long fee = 1500; // the seed's bill_payment rule, as the server's bill fee answers it
        assertEquals(CurrencyFormatter.formatCents(fee), ((TextView) current().requireView().findViewById(R.id.fee_amount)).getText().toString());

        click(R.id.pay_bill_submit);
        Fragment preview = current();
        idleUntil(() -> preview.getChildFragmentManager().findFragmentByTag(TfaDialogFragment.Factory.getTAG()) != null
                && server.lastCode(PAYER) != null);
        View code = ((DialogFragment) preview.getChildFragmentManager().findFragmentByTag(TfaDialogFragment.Factory.getTAG())).requireView();
        ((EditText) code.findViewById(R.id.smsCode)).setText(server.lastCode(PAYER));
        idle();
        assertTrue(code.findViewById(R.id.continueButton).performClick());
        idleUntil(() -> current() instanceof BillPayTransactionReceipt);

        assertEquals(before - 21050 - fee, server.balance(PAYER));
        assertEquals(history + 1, server.history(PAYER).size());
        // The server dropped the paid bill: the reference has no bills left.
        Company company = preview.requireArguments().getParcelable("COMPANY_KEY");
        TestObserver<?> due = RepositoryFactory.getBillPayRepository()
                .getCompanyBills("A77", company, preview.requireArguments().getParcelable("REFERENCE")).test();
        idleUntil(due::isTerminated);
        assertEquals(1, due.errorCount());
    }

    @Test
    public void searchFiltersTheCompanyList() throws Exception {
        activity.launchBillPayment(null);
        idleUntil(() -> current() instanceof BillPayCompaniesFrag && companiesShown().contains("Cable Norte")
                && companiesShown().contains("Energia Nacional"));
        type(R.id.search, "Cable");
        idleUntil(() -> companiesShown().equals(java.util.Collections.singletonList("Cable Norte")));
    }

    @Test
    public void aWrongReferenceShowsTheServersError() throws Exception {
        openCompany("Energia Nacional");
        idleUntil(() -> current() instanceof BillPayReferenceFrag);
        type(R.id.user_reference_number, "999999");
        click(R.id.reference_continue);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(textOf(dialog.getWindow().getDecorView()).contains("No hay facturas pendientes para 999999"));
        assertTrue(current() instanceof BillPayReferenceFrag);
    }
}
