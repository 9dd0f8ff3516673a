package com.dorvetec.tigomoney.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.dorvetec.tigomoney.model.FeeRule;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.Transaction4;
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
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;
import timber.log.Timber;

/** Top-ups through TopUpViewModel and the security code of TfaViewModel, against the replacement server. */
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

    /** Fee, code and top-up as HomeActivity runs them; returns the server's transaction. */
    private Transaction3 topUp(String recipient, long amount, Transaction4.PriceModel model) throws Exception {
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

        assertEquals(BackendServer.state().history(MSISDN).get(0).get("fee").getAsLong(), feeRule.get().fee().longValue());
        return result.get();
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
        Transaction3 result = topUp(MSISDN, 5000, Transaction4.PriceModel.MINICARGAS_MI);

        JsonObject row = BackendServer.state().history(MSISDN).get(0);
        assertEquals(result.id(), row.get("id").getAsString());
        assertEquals("topup", row.get("type").getAsString());
        assertEquals(balance + row.get("amount").getAsLong(), BackendServer.state().balance(MSISDN));
        assertEquals(5000, BackendServer.state().airtime(MSISDN));
        assertEquals("", sentPriceModel());
    }

    @Test
    public void topUpOfAnotherNumberMovesBalanceAndHistory() throws Exception {
        long balance = BackendServer.state().balance(MSISDN);
        Transaction3 result = topUp("50431000002", 10000, Transaction4.PriceModel.MINICARGAS_OTROS);

        JsonObject row = BackendServer.state().history(MSISDN).get(0);
        assertEquals(result.id(), row.get("id").getAsString());
        assertEquals("topup", row.get("type").getAsString());
        assertEquals("50431000002", row.get("receiver_id").getAsString());
        assertEquals(balance + row.get("amount").getAsLong(), BackendServer.state().balance(MSISDN));
        assertEquals(10000, BackendServer.state().airtime("50431000002"));
        assertEquals("PM2", sentPriceModel());
    }
}
