/*
 * Builds the app's API clients through ServiceManager and NonAuthApi against the replacement
 * server and checks their behavior end to end. login follows the app's order: it gets a token from
 * the unauthorised service, sending the PIN encrypted as cva when a key is set and plain
 * otherwise, then stores the msisdn, PIN and token in SessionData so authorised calls carry them.
 * The tests map server errors and an unreachable host to the app's codes, and compare a balance
 * call with the PIN sent plain and with it encrypted.
 */
package com.dorvetec.tigomoney.network;

import static com.dorvetec.tigomoney.JobTestSetup.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvetec.tigomoney.api.remote.UserRemote;
import com.dorvetec.tigomoney.config.model.AppConfig;
import com.dorvetec.tigomoney.core.network.manager.ServiceManager;
import com.dorvetec.tigomoney.data.config.NonAuthApi;
import com.dorvetec.tigomoney.model.ApiException;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.util.PayloadEncryptor;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.squareup.moshi.Moshi;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Single;
import retrofit2.Response;
import stubs.server.BackendServer;

/** The app's API clients, as ServiceManager and NonAuthApi build them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientsTest {
    /**
     * A seeded account and its PIN that the server accepts.
     */
    private static final String MSISDN = "50431000001";
    private static final String PIN = "1234";

    private SharedPrefs prefs;

    @Before
    public void setUp() throws Exception {
        // startServer turns payload encryption off and clears the PIN key, so the PIN goes plain
        // unless loadConfig sets them.
        startServer();
        prefs = SharedPrefs.getInstance();
        // SessionData encrypts the PIN with an encryptor built over the same preferences the tests
        // change.
        SessionData.setPinEncryptor(new PayloadEncryptor(prefs));
    }

    /** As the splash screen does: the config's encryption flag and PIN key go to the preferences. */
    private void loadConfig() {
        AppConfig config = NonAuthApi.getConfig().blockingFirst();
        prefs.setMfsPinPublicKey(config.getCarrier_config().getAppData().mfsPinPublicKey());
        // Both values must be saved before ServiceManager and the login read them.
        prefs.setPayloadEncryptionEnabled(config.getCarrier_config().getAppData().isEncryptPayload());
    }

    /** As the login does: the encrypted PIN goes as cva, the plain one only when there is none. */
    private String login(ServiceManager services, String msisdn, String pin) {
        // A null result means there was nothing to encrypt with, and the plain PIN is sent in its
        // place.
        String cva = new PayloadEncryptor(prefs).transform(pin);
        // The unauthorised service is used because there is no token yet.
        Response<PlanToken> response = services.getUnauthorisedService().toObservable()
                .flatMap(api -> api.getToken(msisdn, "pin", cva == null ? pin : null, cva,
                        null, null, null, null, null, null, null, null, null))
                .blockingFirst();
        assertTrue(response.toString(), response.isSuccessful());
        SessionData.setMsisdn(msisdn);
        SessionData.setPin(pin);
        // The session is filled only after a successful reply, so a failed login leaves it as it
        // was.
        SessionData.setAuthToken(response.body().token());
        return response.body().token();
    }

    private static ApiException error(Single<?> call) {
        try {
            call.blockingGet();
        } catch (RuntimeException e) {
            // The failure is expected to come wrapped, with the ApiException as its cause.
            return (ApiException) e.getCause();
        }
        throw new AssertionError("the call succeeded");
    }

    @Test
    public void serverErrorsMapToTheAppsCodes() throws Exception {
        ServiceManager services = new ServiceManager(new Moshi.Builder().build());
        UserRemote user = new UserRemote(services);

        login(services, MSISDN, PIN);
        // After signing in, a different msisdn no longer matches the token, and the server's
        // refusal maps to code -6.
        SessionData.setMsisdn("50431000002");
        assertEquals(-6, error(user.getUserBalances()).code());

        int closedPort;
        // Port 0 gets a free port, and closing the socket leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The local endpoint now points at the closed port, and a new ServiceManager is built
        // after the change.
        prefs.setHiddenOptionsLocalIp("127.0.0.1:" + closedPort);
        // The failed connection maps to code -4.
        assertEquals(-4, error(new UserRemote(new ServiceManager(new Moshi.Builder().build())).getUserBalances()).code());
    }

    @Test
    public void pinGoesPlainWhenTheConfigAsksNoEncryption() {
        loadConfig();
        ServiceManager services = new ServiceManager(new Moshi.Builder().build());
        login(services, MSISDN, PIN);

        // With encryption off nothing is stored as the encrypted PIN, and the plain PIN still
        // signs in.
        assertNull(SessionData.getEncryptedPin());
        assertEquals(BackendServer.state().balance(MSISDN), new UserRemote(services).getUserBalances().blockingGet().transferableAmount());
    }

    @Test
    public void pinIsEncryptedWhenTheConfigAsks() {
        // The server's config asks for encryption before loadConfig reads it.
        BackendServer.state().config.addProperty("encrypt_payload", true);
        loadConfig();
        ServiceManager services = new ServiceManager(new Moshi.Builder().build());

        assertNotNull(login(services, MSISDN, PIN));
        // With encryption on, the encrypted PIN is stored and the balance call with it still
        // succeeds.
        assertNotNull(SessionData.getEncryptedPin());
        assertEquals(BackendServer.state().balance(MSISDN), new UserRemote(services).getUserBalances().blockingGet().transferableAmount());
    }
}
