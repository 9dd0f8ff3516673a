/*
 * Parses replies of the data/dao/remote models with a plain Moshi instance and, for the KYC reply,
 * with the app's Gson. Unknown keys are ignored, absent or null optional fields come back null,
 * and with Moshi a KYC reply lacking last_name throws JsonDataException.
 */
package com.dorvetec.tigomoney.data.dao.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvetec.tigomoney.util.GsonProvider;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;

/** The data/dao/remote models through Moshi (their kept adapters) and, for the KYC reply, Gson. */
public class RemoteModelsTest {

    private final Moshi moshi = new Moshi.Builder().build();

    @Test
    public void statusRepliesParse() throws Exception {
        // The "extra" key is ignored and msisdn, absent here, is read as null.
        TigoIdStatusResult tigoId = moshi.adapter(TigoIdStatusResult.class).fromJson("{\"status\":\"REGISTERED\","
                + "\"tigo_oauth_expires_at\":\"3600\",\"tigo_oauth_token\":\"tok\",\"carrier_id_token\":\"jwt\",\"extra\":1}");
        assertEquals("REGISTERED", tigoId.getStatus());
        assertNull(tigoId.getMsisdn());
        assertEquals("tok", tigoId.getTigoOathToken());
        assertEquals("jwt", tigoId.getCarrierIdToken());
        assertEquals("pos", moshi.adapter(TokenData.class).fromJson("{\"token\":\"t\",\"plan_type\":\"pos\"}").getPlanType());
        // An explicit JSON null gives a null code rather than failing.
        assertNull(moshi.adapter(Code.class).fromJson("{\"code\":null}").getCode());
    }

    @Test(expected = JsonDataException.class)
    public void kycWithoutLastNameIsRejected() throws Exception {
        // Only first_name is present; the missing last_name makes Moshi throw.
        moshi.adapter(KycData.class).fromJson("{\"first_name\":\"Ana\"}");
    }

    @Test
    public void kycReplyParsesThroughGsonToo() {
        // Gson from GsonProvider reads the same KycData shape.
        KycData kyc = GsonProvider.get().fromJson("{\"first_name\":\"Ana\",\"last_name\":\"Lopez\"}", KycData.class);
        assertEquals("Ana", kyc.getFirstName());
        assertEquals("Lopez", kyc.getLastName());
    }
}
