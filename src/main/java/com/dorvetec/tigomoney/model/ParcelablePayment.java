/*
 * Parcelable form of a payment: all state lives in PaymentStubValue, and this class only moves it
 * through an Android Parcel. writeToParcel and CREATOR must handle the same fields in the same
 * order. Each nullable string except orderId is preceded by an int flag, where 0 means a string
 * follows and 1 means null.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.dorvetec.tigomoney.model2.Contact;

final class ParcelablePayment extends PaymentStubValue {
    public static final Parcelable.Creator<ParcelablePayment> CREATOR
            = new Parcelable.Creator<ParcelablePayment>() {
        // Reads fields in the exact order writeToParcel wrote them, so adding or reordering a
        // field means changing both methods together.
        public ParcelablePayment createFromParcel(Parcel parcel) {
            return new ParcelablePayment(
                    parcel.readLong(),
                    parcel.readParcelable(Transaction4.class.getClassLoader()),
                    Enum.valueOf(Transaction4.PriceModel.class, parcel.readString()),
                    parcel.readInt() == 0 ? parcel.readString() : null,
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt() == 0 ? parcel.readString() : null,
                    parcel.readInt() == 0 ? parcel.readString() : null,
                    parcel.readInt() == 0 ? parcel.readString() : null);
        }

        public ParcelablePayment[] newArray(int size) {
            return new ParcelablePayment[size];
        }
    };

    ParcelablePayment(
            //@formatter:off
            final long amount_cents,
            final Contact receiver,
            final Transaction4.PriceModel priceModel,
            final String memo,
            final long fee_cents,
            final String orderId,
            final String transactionId,
            final String transactionSuccessId,
            final String bank
            //@formatter:on
    ) {
        super(
                //@formatter:off
                amount_cents,
                receiver,
                priceModel,
                memo,
                fee_cents,
                orderId,
                transactionId,
                transactionSuccessId,
                bank
                //@formatter:on
        );
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(amount_cents());
        // Writes the Contact as a nested Parcelable, which CREATOR reads back with Transaction4's
        // class loader.
        out.writeParcelable(receiver(), flags);
        out.writeString(priceModel().name());
        if (memo() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(memo());
        }
        out.writeLong(fee_cents());
        // No presence flag precedes orderId, unlike memo and the ids around it, so CREATOR reads
        // it with a bare readString.
        out.writeString(orderId());
        if (transactionId() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(transactionId());
        }
        if (transactionSuccessId() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(transactionSuccessId());
        }
        if (bank() == null) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
            out.writeString(bank());
        }
    }
}
