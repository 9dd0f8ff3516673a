/*
 * Drives the top-up amount screen and the receipt dialog under Robolectric. The amount test starts
 * InputAmountActivity with limits and error texts, types amounts, presses Continue, and checks
 * either the error label or the result the activity finishes with. The receipt test builds a
 * TopUpReceipt for each of two price models and checks which thank-you label it shows.
 */
package com.dorvetec.tigomoney.ui.home;

import static com.dorvetec.tigomoney.JobTestSetup.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.Transaction4;
import com.dorvetec.tigomoney.model2.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hn.tigo.mfsapp.R;

/** The top-up screens: the amount entry with its limits, and the receipt. */
@RunWith(RobolectricTestRunner.class)
public class TopUpScreensTest {

    @Test
    public void amountOutsideTheRangeIsRefusedOnScreen() {
        // The limits are 2000 and 20000 and the error texts are "min" and "max", so the label's
        // text shows which limit refused the amount. The price-model extra is added so the test
        // can check that it comes back in the result.
        Intent intent = InputAmountActivity.newIntent(ApplicationProvider.getApplicationContext(),
                "Recargas", "Cargar", 2000, 20000, null, "min", "max", "Número", "3100-0001")
                .putExtra("top_up_price_model", "MINICARGAS_MI");
        InputAmountActivity activity = Robolectric.buildActivity(InputAmountActivity.class, intent).setup().get();
        EditText amount = activity.findViewById(R.id.entered_amount);
        TextView error = activity.findViewById(R.id.amount_error);

        // The test expects typed amounts to be scaled by 100: "500" becomes 50000, which is above
        // 20000, so "max" shows and the activity stays open.
        amount.setText("500");
        activity.findViewById(R.id.continue_button).performClick();
        idle();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("max", error.getText().toString());
        assertFalse(activity.isFinishing());

        // "10" becomes 1000, which is below 2000, so the text switches to "min".
        amount.setText("10");
        activity.findViewById(R.id.continue_button).performClick();
        idle();
        assertEquals("min", error.getText().toString());
        assertFalse(activity.isFinishing());

        // "50" becomes 5000, inside 2000..20000, so the screen finishes and returns 5000 under
        // "value" with the price model it was started with.
        amount.setText("50");
        activity.findViewById(R.id.continue_button).performClick();
        idle();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(5000, result.getLongExtra("value", 0));
        assertEquals("MINICARGAS_MI", result.getStringExtra("top_up_price_model"));
    }

    @Test
    public void receiptThanksTheOwnLineOrTheOther() {
        // Three distinct ids are given, so the receipt is expected to show transactionId "CT1"
        // rather than "T1" or "S1".
        Transaction3 result = Transaction3.builder().id("T1").transactionId("CT1").transactionSuccessId("S1").created(null).build();
        for (Transaction4.PriceModel model : new Transaction4.PriceModel[]{Transaction4.PriceModel.MINICARGAS_MI, Transaction4.PriceModel.MINICARGAS_OTROS}) {
            // Each model gets a new host activity and a new receipt, so each pass checks a fresh
            // dialog.
            TopUpReceipt receipt = new TopUpReceipt(Robolectric.setupActivity(Activity.class),
                    Transaction4.create(5000, new Contact("50431000002", null, null), model, null, 0), result);
            receipt.show();
            // MINICARGAS_MI must show the self top-up thanks and hide the general one;
            // MINICARGAS_OTROS must do the reverse.
            boolean self = model == Transaction4.PriceModel.MINICARGAS_MI;
            assertEquals("CT1", ((TextView) receipt.findViewById(R.id.transaction_id_value)).getText().toString());
            assertEquals(self ? View.VISIBLE : View.GONE, receipt.findViewById(R.id.thankyou_label_self_topup).getVisibility());
            assertEquals(self ? View.GONE : View.VISIBLE, receipt.findViewById(R.id.thankyou_label).getVisibility());
            receipt.findViewById(R.id.button_listo).performClick();
            idle();
            assertFalse(receipt.isShowing());
        }
    }
}
