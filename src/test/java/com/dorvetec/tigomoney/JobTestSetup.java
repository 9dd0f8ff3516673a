package com.dorvetec.tigomoney;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.util.SessionTimer2;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;

import mfs.config.ApiConfig;

import org.robolectric.Robolectric;

import stubs.server.BackendServer;
import stubs.server.ServerState;
import timber.log.Timber;

/**
 * The set-up the job tests share: the replacement server with the app's endpoint setting pointed at
 * it, a seeded account signed in as the login signs it in, and waiting on the main looper while the
 * server answers on the io threads, and the log of the requests the app sent.
 */
public final class JobTestSetup {
    /** How long a wait gives the server and the io threads before the test fails. */
    private static final long TIMEOUT_MILLIS = 20_000;

    private JobTestSetup() {
    }

    /**
     * Starts the replacement server with fresh seeded state and points the endpoint setting at it;
     * payloads and the PIN go plain and no session is left over. A device creates the manifest's
     * content providers before the app starts and Robolectric leaves them out, so Picasso's provider,
     * which gives Picasso.get() its context, is created here.
     *
     * @return the server's state
     */
    public static ServerState startServer() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        String url = BackendServer.start();
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.setApiEndpoint(ApiConfig.Endpoint.LOCAL_NETWORK);
        // The server's URL ends with a slash; cutting the scheme and the last character leaves the
        // "host[:port]" form that the LOCAL_NETWORK case wraps again.
        prefs.setHiddenOptionsLocalIp(url.substring("http://".length(), url.length() - 1));
        prefs.setPayloadEncryptionEnabled(false);
        prefs.setMfsPinPublicKey(null);
        // Clears whatever session an earlier test left, so no token or msisdn from it reaches
        // these requests.
        SessionData.clearData();
        return BackendServer.state();
    }

    /**
     * Signs the msisdn in with its PIN as MainActivity does for a verified account: the token call,
     * then the fresh session window it opens before the home.
     */
    public static void signIn(String msisdn, String pin) throws InterruptedException {
        TestObserver<ApiResponse<PlanToken>> login = RepositoryFactory.getAuthRepository().token(pin, msisdn, "verifyacct").test();
        // Waits for the first value or the end of the stream; an error ends it, and assertNoErrors
        // then reports it.
        waitFor("the sign-in of " + msisdn, () -> login.valueCount() > 0 || login.isTerminated());
        login.assertNoErrors();
        assertTrue("the sign-in of " + msisdn + " was refused", login.values().get(0).isSuccessful());
        // Opens the session window that follows the token call when the sign-in succeeds.
        SessionTimer2.touchSession();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails with the message when it has not within the timeout. */
    public static void waitFor(String message, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        // Idling between checks delivers what the io threads posted to the main thread; the 10 ms
        // sleep gives those threads time to answer.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(10);
        }
        // One last idle and check, so a condition met right at the deadline still passes.
        idle();
        assertTrue("timed out waiting for " + message, condition.getAsBoolean());
    }

    /** The lines the app logs through Timber while planted, its requests among them. */
    public static final class RequestLog extends Timber.Tree {
        private final List<String> lines = new ArrayList<>();

        /**
         * Synchronized because Timber can log from the io threads while the test reads the lines.
         */
        @Override
        protected synchronized void log(int priority, String tag, String message, Throwable t) {
            lines.add(message);
        }

        /** The price_model the request with the security code carried, or null when none was sent. */
        public synchronized String sentPriceModel() {
            for (String line : lines) {
                int at = line.indexOf("price_model=");
                // 12 is the length of "price_model="; the value runs to the next '&' or the end of
                // the line. Only a line that also carries verification_code counts, and the first
                // such line wins.
                if (line.contains("verification_code=") && at >= 0) return line.substring(at + 12).split("&")[0];
            }
            return null;
        }
    }
}
