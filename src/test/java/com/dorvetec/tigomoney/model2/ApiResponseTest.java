/*
 * Checks ApiResponse: a status from 200 to 299 counts as success, and errorMessage chooses the
 * text for a failed response. The server's message is used when present; otherwise the text comes
 * from a string resource chosen by the status. hasError reports whether any response in a list
 * failed.
 */
package com.dorvetec.tigomoney.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dorvetec.tigomoney.model.ErrorResponse;
import com.dorvetec.tigomoney.model.ErrorResponse2;
import com.dorvetec.tigomoney.model.ErrorResponse3;
import com.dorvetec.tigomoney.util.GsonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import hn.tigo.mfsapp.R;

/** ApiResponse: success by status, and the message shown for a failed request. */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Only the status and the error body matter to these checks; the other fields are null or
     * zero.
     */
    private static ApiResponse<String> response(int status, ErrorResponse3 error) {
        return new ApiResponse<>(null, null, 0L, status, error);
    }

    @Test
    public void serverMessageWinsElseTheStatusPicksTheText() {
        ErrorResponse3 body = GsonProvider.get().fromJson("{\"error\":{\"message\":\"PIN incorrecto\"}}", ErrorResponse3.class);
        // The server's own message is shown even for a 403.
        assertEquals("PIN incorrecto", ApiResponse.errorMessage(context, response(403, body)));

        ErrorResponse3 developerOnly = ErrorResponse3.create((ErrorResponse2) null, null);
        // Status 600 with no message gives the not-connected text.
        assertEquals(context.getString(R.string.error_not_connected_msg),
                ApiResponse.errorMessage(context, response(600, developerOnly)));
        // An empty message counts as no message, so a 401 falls back to the generic sign-in error
        // text.
        assertEquals(context.getString(R.string.tigo_id_generic_error_message),
                ApiResponse.errorMessage(context, response(401, ErrorResponse3.create("", (ErrorResponse) null))));
    }

    @Test
    public void onlyTwoHundredsSucceed() {
        // Any 2xx counts as success, including 204 with no body.
        assertTrue(response(204, null).isSuccessful());
        assertFalse(response(600, null).isSuccessful());
        assertTrue(response(401, null).isUnauthorized());
        // 200 and 299 both pass, so there is no error; a single 500 in the list is enough for
        // hasError.
        assertFalse(ApiResponse.hasError(Arrays.<ApiResult>asList(response(200, null), response(299, null))));
        assertTrue(ApiResponse.hasError(Arrays.<ApiResult>asList(response(200, null), response(500, null))));
    }
}
