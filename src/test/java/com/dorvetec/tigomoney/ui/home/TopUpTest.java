package com.dorvetec.tigomoney.ui.home;

import static com.dorvetec.tigomoney.JobTestSetup.signIn;
import static com.dorvetec.tigomoney.JobTestSetup.startServer;
import static com.dorvetec.tigomoney.JobTestSetup.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.dorvetec.tigomoney.JobTestSetup.RequestLog;
import com.dorvetec.tigomoney.model.FeeRule;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.Transaction4;
import com.dorvetec.tigomoney.viewmodel.TfaViewModel;
import com.dorvetec.tigomoney.viewmodel.TopUpViewModel;
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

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
    private final RequestLog requestLog = new RequestLog();

    @Before
    public void setUp() throws Exception {
        startServer();
        Timber.plant(requestLog);
        signIn(MSISDN, "1234");
    }

    @After
    public void tearDown() {
        Timber.uproot(requestLog);
    }

    /** Fee, code and top-up as HomeActivity runs them; returns the server's transaction. */
    private Transaction3 topUp(String recipient, long amount, Transaction4.PriceModel model) throws Exception {
        ViewModelProvider models = new ViewModelProvider(new ViewModelStore(), new ViewModelFactory());
        TopUpViewModel viewModel = models.get(TopUpViewModel.class);
        viewModel.setTopUpTarget(recipient, amount);
        AtomicReference<ValueEvent<FeeRule>> fee = new AtomicReference<>();
        viewModel.observeFees().observeForever(fee::set);
        viewModel.loadFees();
        waitFor("the fee", () -> fee.get() != null);
        AtomicReference<FeeRule> feeRule = new AtomicReference<>();
        fee.get().handle(feeRule::set, error -> { throw new AssertionError(error); });

        models.get(TfaViewModel.class).requestNewSms();
        waitFor("the code", () -> BackendServer.state().lastCode(MSISDN) != null);
        AtomicReference<ValueEvent<Transaction3>> sent = new AtomicReference<>();
        viewModel.observeTransaction().observeForever(sent::set);
        viewModel.submitTopUpToken(BackendServer.state().lastCode(MSISDN));
        waitFor("the top-up", () -> sent.get() != null);
        AtomicReference<Transaction3> result = new AtomicReference<>();
        sent.get().handle(result::set, error -> { throw new AssertionError(error); });

        assertEquals(BackendServer.state().history(MSISDN).get(0).get("fee").getAsLong(), feeRule.get().fee().longValue());
        return result.get();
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
        assertEquals("", requestLog.sentPriceModel());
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
        assertEquals("PM2", requestLog.sentPriceModel());
    }
}
