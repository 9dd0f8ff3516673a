/*
 * Checks the repositories that RepositoryFactory serves against the replacement server, with fresh
 * seeded state from startServer before each test and a four-minute session window opened by
 * SessionTimer2. Each stream is driven by await, which idles the main looper until the first value
 * or the end arrives, and get adds the check that a Single succeeded. The tests cover the balance
 * cache, token refresh gated by the timer's expiry, server errors mapped to ApiException codes,
 * restoring the stored token until logout, wrong security codes on top-up and approval, and the
 * sign-in code exchange that needs the matching PKCE verifier.
 */
package com.dorvetec.tigomoney;

import static com.dorvetec.tigomoney.JobTestSetup.signIn;
import static com.dorvetec.tigomoney.JobTestSetup.startServer;
import static com.dorvetec.tigomoney.JobTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import androidx.test.core.app.ApplicationProvider;

import com.dorvetec.tigomoney.config.model.AppConfig;
import com.dorvetec.tigomoney.data.config.NonAuthApi;
import com.dorvetec.tigomoney.data.repository.PendingTransactionRepository;
import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.TransactionRecord;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.services.TransactionService;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.status.MsisdnStatus;
import com.dorvetec.tigomoney.status.MsisdnStatusResponse;
import com.dorvetec.tigomoney.util.AuthManager;
import com.dorvetec.tigomoney.util.SessionTimer2;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.verification.TopUpRepository;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** The repositories as the Application's graph serves them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MfsApplicationGraphTest {
    /**
     * An account in the seeded server state; signIn asserts the login with this PIN succeeds.
     */
    private static final String MSISDN = "50431000001";
    private static final String PIN = "1234";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with reseeded balances and no leftover
        // session.
        startServer();
        // Opens the session window so the first refreshToken call in the refresh test finds it
        // unexpired.
        SessionTimer2.startMinutes(4);
    }

    /** Runs the main looper until the stream ends: the repositories deliver on the main thread. */
    private static <T> TestObserver<T> await(Observable<T> stream) throws InterruptedException {
        TestObserver<T> observer = stream.test();
        // Stops at the first value, not at completion, so a caller reading values().get(0) needs
        // at least one value; waitFor fails the test after its timeout.
        waitFor("a value or the end of the stream", () -> observer.valueCount() > 0 || observer.isTerminated());
        return observer;
    }

    private static <T> T get(Single<T> single) throws InterruptedException {
        // Fails on any error, then returns the one value a Single emits.
        return await(single.toObservable()).assertNoErrors().values().get(0);
    }

    @Test
    public void balanceIsLoadedThenServedFromTheCache() throws Exception {
        signIn(MSISDN, PIN);
        // The expected amount is read from the server's state rather than hard-coded, so reseeding
        // can change it.
        long balance = BackendServer.state().balance(MSISDN);
        assertEquals(balance, get(RepositoryFactory.getUserRepository().getUserBalances()).transferableAmount());

        // The server balance changes to 1 but the cache keeps the earlier value, which shows the
        // cache is served without a new request.
        BackendServer.state().setBalance(MSISDN, 1);
        Balance cached = await(RepositoryFactory.getUserRepository().observeBalancesCache()).values().get(0).value;
        assertEquals(balance, cached.transferableAmount());
    }

    @Test
    public void tokenIsRefreshedOnlyWhenTheSessionTimerHasExpired() throws Exception {
        signIn(MSISDN, PIN);
        String token = SessionData.getAuthToken();
        // While the window is open, refreshToken hands back the current token unchanged.
        assertEquals(token, await(RepositoryFactory.getAuthRepository().refreshToken()).values().get(0).data.token());

        // An expiry one millisecond in the past forces the next refreshToken to fetch a new token.
        SessionTimer2.setExpiry(System.currentTimeMillis() - 1);
        ApiResponse<PlanToken> refreshed = await(RepositoryFactory.getAuthRepository().refreshToken()).values().get(0);
        assertTrue(refreshed.isSuccessful());
        assertNotEquals(token, refreshed.data.token());
        // The new token is also written to SessionData, not only returned.
        assertEquals(refreshed.data.token(), SessionData.getAuthToken());
    }

    @Test
    public void serverErrorArrivesAsApiExceptionWithItsCode() throws Exception {
        // No signIn here: the session is set by hand with a token the server does not know.
        SessionData.setMsisdn(MSISDN);
        SessionData.setPin(PIN);
        SessionData.setAuthToken("expired");
        TestObserver<Balance> observer = await(RepositoryFactory.getUserRepository().getUserBalances().toObservable());
        ApiException error = (ApiException) observer.errors().get(0);
        assertEquals(-1, error.code());
        // Both the code and the server's message text arrive in the ApiException.
        assertEquals("Sesion no valida o vencida", error.displayMessage);
    }

    @Test
    public void storedTokenIsRestoredUntilLogoutEndsTheSession() throws Exception {
        signIn(MSISDN, PIN);
        String token = SessionData.getAuthToken();
        // Clearing the in-memory values shows restoreToken brings both back from what signIn
        // stored.
        SessionData.setAuthToken(null);
        SessionData.setMsisdn(null);
        assertTrue(AuthManager.restoreToken());
        assertEquals(token, SessionData.getAuthToken());
        assertEquals(MSISDN, SessionData.getMsisdn());

        AuthManager.logout(ApplicationProvider.getApplicationContext(), "test");
        // Waits until the token is cleared before asserting anything.
        waitFor("the logout", () -> SessionData.getAuthToken() == null);
        assertEquals(null, SessionData.getAuthToken());
        // After logout nothing is left to restore.
        assertFalse(AuthManager.restoreToken());
        SessionData.setMsisdn(MSISDN);
        SessionData.setPin(PIN);
        // Putting the old token back by hand still gets code -1, so the server no longer accepts
        // it after logout.
        SessionData.setAuthToken(token);
        TestObserver<Balance> afterLogout = await(RepositoryFactory.getUserRepository().getUserBalances().toObservable());
        assertEquals(-1, ((ApiException) afterLogout.errors().get(0)).code());
    }

    @Test
    public void wrongSecurityCodeArrivesAsInvalidSecurityCode() throws Exception {
        signIn(MSISDN, PIN);
        // "000000" is the wrong security code; the top-up of 1000 to another number must fail with
        // INVALID_SECURITY_CODE.
        TestObserver<Transaction3> topUp = await(RepositoryFactory.getTopUpRepository().sendTransaction(1000, "50431000002", "000000").toObservable());
        assertEquals(TopUpRepository.INVALID_SECURITY_CODE, ((ApiException) topUp.errors().get(0)).code());

        // A pending cash_out is seeded so there is something to approve.
        BackendServer.state().addPending(MSISDN, "50431000011", 1000, "cash_out");
        // getPendingTransaction is called on the PendingTransactionRepository type, hence the
        // cast.
        TransactionRecord pending = get(((PendingTransactionRepository) RepositoryFactory.getPendingTransactionRepository())
                .getPendingTransaction(TransactionService.RefreshReason.MANUAL_REFRESH));
        TestObserver<Transaction3> approval = await(RepositoryFactory.getPendingTransactionRepository().approveTransaction(pending, "000000").toObservable());
        // The same wrong code on the approval path arrives with code 0, not INVALID_SECURITY_CODE.
        assertEquals(0, ((ApiException) approval.errors().get(0)).code());
    }

    @Test
    public void signInCodeIsExchangedOnlyWithItsPkceVerifier() throws Exception {
        // The carrier config and client id must be in place before buildAuthUrl is called.
        AppConfig config = NonAuthApi.getConfig().blockingFirst();
        AuthManager.setCarrierConfig(config.getCarrier_config());
        SessionData.setClientId(config.getCarrier_config().tigo_id_client_id());
        // With redirects off, the client stops at the redirect so its Location header can be read.
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        // login_hint picks the seeded account on the sign-in page.
        String redirect = browser.newCall(new Request.Builder().url(AuthManager.buildAuthUrl() + "&login_hint=" + MSISDN).build())
                .execute().header("Location");
        String code = Uri.parse(redirect).getQueryParameter("code");

        // Appending "x" to the verifier makes it mismatch; the exchange must fail with code -6.
        TestObserver<MsisdnStatusResponse> wrongVerifier = await(RepositoryFactory.getMsisdnStatusRepository()
                .getMsisdnStatusByTigoId(code, AuthManager.getOauthCode() + "x").toObservable());
        assertEquals(-6, ((ApiException) wrongVerifier.errors().get(0)).code());

        // A fresh authorization run supplies a new code for the exchange with the correct
        // verifier.
        redirect = browser.newCall(new Request.Builder().url(AuthManager.buildAuthUrl() + "&login_hint=" + MSISDN).build())
                .execute().header("Location");
        MsisdnStatusResponse status = get(RepositoryFactory.getMsisdnStatusRepository()
                .getMsisdnStatusByTigoId(Uri.parse(redirect).getQueryParameter("code"), AuthManager.getOauthCode()));
        assertEquals(MsisdnStatus.REGISTERED, status.getStatus());
        assertEquals(MSISDN, status.getMsisdn());
    }
}
