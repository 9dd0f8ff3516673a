/*
 * Checks that models passed between screens survive a Bundle round trip through a Parcel and come
 * back equal. throughParcel writes the Bundle out, rewinds, and reads it back with the test's
 * class loader; the test covers a pending transaction parsed from JSON with a nested agent, a Bill
 * and a QrPayment.
 */
package com.dorvetec.tigomoney.model;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorvetec.tigomoney.util.GsonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Models handed between screens in a Bundle come back equal. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T throughParcel(T value) {
        // Wrapping the value in a Bundle, as screen arguments are, exercises the same path as an
        // Intent extra.
        Bundle bundle = new Bundle();
        bundle.putParcelable("v", value);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // The read must start from the beginning; after writing, the position sits at the end of
        // the data.
        parcel.setDataPosition(0);
        // The class loader lets the Bundle find the app's Parcelable classes.
        Bundle read = parcel.readBundle(ParcelTest.class.getClassLoader());
        parcel.recycle();
        return (T) read.getParcelable("v");
    }

    @Test
    public void pendingTransactionBillAndQrSurviveAParcel() {
        // The nested agent object checks that inner types are parceled as well.
        TransactionRecord pending = GsonProvider.get().fromJson("{\"transaction_id\":\"P1\",\"amount\":5000,\"fee\":50,"
                + "\"type\":\"cash_out\",\"currency\":\"HNL\",\"msisdn\":\"50499990000\",\"agent\":{\"code\":\"A7\",\"name\":\"Agente\"}}",
                TransactionRecord.class);
        TransactionRecord back = throughParcel(pending);
        // Equality here depends on the models' own equals, which compares their fields.
        assertEquals(pending, back);
        assertEquals("A7", back.agent().code());

        // Only some fields are set, so unset ones must also survive the round trip.
        Bill bill = Bill.builder().setTransactionId("t").setAmount(100).setCurrency("HNL").setDueDate("1/1").build();
        assertEquals(bill, throughParcel(bill));

        QrPayment qr = QrPayment.builder().qrId("Q").amount(10).expirationDate("2030-01-01T00:00:00").build();
        assertEquals(qr, throughParcel(qr));
    }
}
