/*
 * Decodes JWT and QR payloads that are carried as Base64 text. An AuthToken round trip through a
 * JWT keeps msisdn, exp, iat and plan type, and QR input that is either not JSON or not a link
 * must throw.
 */
package com.dorvetec.tigomoney.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JWT payloads and QR payloads decoded through android.util.Base64 and GsonProvider. */
@RunWith(RobolectricTestRunner.class)
public class TokenAndQrTest {

    private static String qrUrl(String json) {
        // Wraps the JSON in a deeplink as its data parameter, encoded URL-safe and without line
        // breaks.
        return "https://pay.example/mfs/qr/deeplink/codes?data="
                + Base64.encodeToString(json.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Test
    public void authTokenKeepsExpAndIatThroughAJwt() throws Exception {
        AuthToken token = AuthToken.create("50499990000", 2000L, 1000L, "oauth", "refresh", "pos");
        // The token is encoded to a JWT and decoded again; exp 2000 and iat 1000 must come back
        // unchanged.
        AuthToken read = AuthToken.getJwtAuth(AuthToken.badJwtToken(token));
        assertEquals("50499990000", read.msisdn());
        assertEquals(2000L, read.exp());
        assertEquals(1000L, read.iat());
        assertEquals("pos", read.planType());
    }

    @Test
    public void malformedQrPayloadsFail() {
        try {
            // The link is well formed but its payload is not JSON, so Gson's JsonSyntaxException
            // is expected.
            QrPayment.getQRResponseFromBase64Text(qrUrl("not json {"));
            fail();
        } catch (JsonSyntaxException expected) {
        }
        try {
            // Input that is not a link at all: any RuntimeException is accepted.
            QrPayment.getQRResponseFromBase64Text("plain text, not a link");
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
