package com.dorvetec.tigomoney.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.dorvetec.tigomoney.model.FeeRule;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.Transaction4;
import com.dorvetec.tigomoney.model2.Contact;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.util.SessionTimer2;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.viewmodel.TfaViewModel;
import com.dorvetec.tigomoney.viewmodel.TopUpViewModel;
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import mfs.config.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hn.tigo.mfsapp.R;
import stubs.server.BackendServer;
import timber.log.Timber;

/** Top-ups through TopUpViewModel and the security code of TfaViewModel, against the replacement server; receipt and amount entry on screen. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    private static final String MSISDN = "50431000001";
    private final List<String> requestLog = new ArrayList<>();
    private final Timber.Tree logTree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            synchronized (requestLog) {
                requestLog.add(message);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        String url = BackendServer.start();
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.setApiEndpoint(ApiConfig.Endpoint.LOCAL_NETWORK);
        prefs.setHiddenOptionsLocalIp(url.substring("http://".length(), url.length() - 1));
        prefs.setPayloadEncryptionEnabled(false);
        SessionData.clearData();
        SessionTimer2.startMinutes(4);
        Timber.plant(logTree);
        io.reactivex.observers.TestObserver<?> login = RepositoryFactory.getAuthRepository().token("1234", MSISDN, "registered").test();
        idleUntil(() -> login.valueCount() > 0 || login.isTerminated());
        login.assertNoErrors();
    }

    @After
    public void tearDown() {
        Timber.uproot(logTree);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fee, code, top-up and receipt as HomeActivity runs them; returns the shown receipt. */
    private TopUpReceipt topUp(String recipient, long amount, Transaction4.PriceModel model) throws Exception {
        ViewModelProvider models = new ViewModelProvider(new ViewModelStore(), new ViewModelFactory());
        TopUpViewModel viewModel = models.get(TopUpViewModel.class);
        viewModel.setTopUpTarget(recipient, amount);
        AtomicReference<ValueEvent<FeeRule>> fee = new AtomicReference<>();
        viewModel.observeFees().observeForever(fee::set);
        viewModel.loadFees();
        idleUntil(() -> fee.get() != null);
        AtomicReference<FeeRule> feeRule = new AtomicReference<>();
        fee.get().handle(feeRule::set, error -> { throw new AssertionError(error); });

        models.get(TfaViewModel.class).requestNewSms();
        idleUntil(() -> BackendServer.state().lastCode(MSISDN) != null);
        AtomicReference<ValueEvent<Transaction3>> sent = new AtomicReference<>();
        viewModel.observeTransaction().observeForever(sent::set);
        viewModel.submitTopUpToken(BackendServer.state().lastCode(MSISDN));
        idleUntil(() -> sent.get() != null);
        AtomicReference<Transaction3> result = new AtomicReference<>();
        sent.get().handle(result::set, error -> { throw new AssertionError(error); });

        Transaction4 transaction = Transaction4.create(amount, new Contact(recipient, null, null), model, null, feeRule.get().fee().longValue());
        TopUpReceipt receipt = new TopUpReceipt(Robolectric.setupActivity(Activity.class), transaction, result.get());
        receipt.show();
        assertEquals(result.get().transactionId(), ((TextView) receipt.findViewById(R.id.transaction_id_value)).getText().toString());
        return receipt;
    }

    private String sentPriceModel() {
        synchronized (requestLog) {
            for (String line : requestLog) {
                int at = line.indexOf("price_model=");
                if (line.contains("verification_code=") && at >= 0) return line.substring(at + 12).split("&")[0];
            }
        }
        return null;
    }

    @Test
    public void topUpOfTheOwnNumberMovesBalanceAndHistory() throws Exception {
        long balance = BackendServer.state().balance(MSISDN);
        TopUpReceipt receipt = topUp(MSISDN, 5000, Transaction4.PriceModel.MINICARGAS_MI);

        JsonObject row = BackendServer.state().history(MSISDN).get(0);
        assertEquals("topup", row.get("type").getAsString());
        assertEquals(balance + row.get("amount").getAsLong(), BackendServer.state().balance(MSISDN));
        assertEquals(5000, BackendServer.state().airtime(MSISDN));
        assertEquals("", sentPriceModel());
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.thankyou_label_self_topup).getVisibility());
        assertEquals(View.GONE, receipt.findViewById(R.id.thankyou_label).getVisibility());
    }

    @Test
    public void topUpOfAnotherNumberMovesBalanceAndHistory() throws Exception {
        long balance = BackendServer.state().balance(MSISDN);
        TopUpReceipt receipt = topUp("50431000002", 10000, Transaction4.PriceModel.MINICARGAS_OTROS);

        JsonObject row = BackendServer.state().history(MSISDN).get(0);
        assertEquals("topup", row.get("type").getAsString());
        assertEquals("50431000002", row.get("receiver_id").getAsString());
        assertEquals(balance + row.get("amount").getAsLong(), BackendServer.state().balance(MSISDN));
        assertEquals(10000, BackendServer.state().airtime("50431000002"));
        assertEquals("PM2", sentPriceModel());
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.thankyou_label).getVisibility());
        assertEquals(View.GONE, receipt.findViewById(R.id.thankyou_label_self_topup).getVisibility());
    }

    @Test
    public void amountOutsideTheRangeIsRefusedOnScreen() {
        Intent intent = InputAmountActivity.newIntent(androidx.test.core.app.ApplicationProvider.getApplicationContext(),
                "Recargas", "Cargar", 2000, 20000, null, "min", "max", "Número", "3100-0001")
                .putExtra("top_up_price_model", "MINICARGAS_MI");
        InputAmountActivity activity = Robolectric.buildActivity(InputAmountActivity.class, intent).setup().get();
        EditText amount = activity.findViewById(R.id.entered_amount);
        TextView error = activity.findViewById(R.id.amount_error);

        amount.setText("500");
        activity.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("max", error.getText().toString());
        assertFalse(activity.isFinishing());

        amount.setText("10");
        activity.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("min", error.getText().toString());
        assertFalse(activity.isFinishing());

        amount.setText("50");
        activity.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(result);
        assertEquals(5000, result.getLongExtra("value", 0));
        assertEquals("MINICARGAS_MI", result.getStringExtra("top_up_price_model"));
    }
}
