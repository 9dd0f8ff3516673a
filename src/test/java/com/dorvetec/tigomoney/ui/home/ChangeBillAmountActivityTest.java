/*
 * Opens ChangeBillAmountActivity with the extras of a bill preview and enters amounts through its
 * text field and continue button. Amounts are entered in whole currency units, while the limits
 * and the result are in cents.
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

import androidx.test.core.app.ApplicationProvider;

import hn.tigo.mfsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The amount step of a bill payment: an amount outside the bill's limits is refused, one inside is returned. */
@RunWith(RobolectricTestRunner.class)
public class ChangeBillAmountActivityTest {

    /** The extras BillPayBillPreviewFrag.openChangeAmount sends, with the limits of the seeded "Cable Norte" (cents). */
    private static ActivityController<ChangeBillAmountActivity> open() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ChangeBillAmountActivity.class);
        // The limits in cents: 1000 is L10.00 and 2000000 is L20,000.00.
        intent.putExtra("AMOUNT_KEY", 60000L);
        intent.putExtra("MIN_AMOUNT_KEY", 1000L);
        intent.putExtra("MAX_AMOUNT_KEY", 2000000L);
        intent.putExtra("COMPANY_NAME_KEY", "Cable Norte");
        intent.putExtra("REFERENCE_NUMBER_KEY", "55555");
        return Robolectric.buildActivity(ChangeBillAmountActivity.class, intent).setup();
    }

    private static void enter(Activity activity, String amount) {
        ((EditText) activity.findViewById(R.id.entered_amount)).setText(amount);
        // Asserts that a click listener actually ran, then lets its work finish.
        assertTrue(activity.findViewById(R.id.continue_button).performClick());
        idle();
    }

    @Test
    public void amountsOutsideTheLimitsAreRefusedAndOneInsideIsReturned() {
        ChangeBillAmountActivity activity = open().get();
        // "5" is 500 cents, below the 1000 minimum: the error shows and the screen stays open.
        enter(activity, "5");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.amount_error).getVisibility());
        assertFalse(activity.isFinishing());
        // "20001" is 2000100 cents, above the 2000000 maximum: the amount is refused again.
        enter(activity, "20001");
        assertFalse(activity.isFinishing());

        // "10" is exactly the 1000-cent minimum, so a limit is accepted inclusively; the screen
        // finishes with RESULT_OK and returns the amount in cents.
        enter(activity, "10");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1000L, shadowOf(activity).getResultIntent().getLongExtra("AMOUNT_KEY", 0));
    }
}
