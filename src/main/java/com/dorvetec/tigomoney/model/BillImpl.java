/*
 * Sends a Bill through a Parcel by writing its thirteen values in constructor order and reading
 * them back in that same order into a new BillImpl.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of Bill; writeToParcel and CREATOR keep the constructor's order.
 */
final class BillImpl extends BillSummary2 {

    BillImpl(String transactionId, long amount, String currency, int displayOrder, String accountNumber,
             String accountName, String referenceId, String referenceCode, String billCompanyCode,
             String referenceNumber, String dueDate, String description, String billingPeriod) {
        super(transactionId, amount, currency, displayOrder, accountNumber, accountName, referenceId, referenceCode,
                billCompanyCode, referenceNumber, dueDate, description, billingPeriod);
    }

    public static final Parcelable.Creator<BillImpl> CREATOR = new Parcelable.Creator<BillImpl>() {
        @Override
        public BillImpl createFromParcel(Parcel in) {
            // Reads must follow writeToParcel exactly. amount is the second value and a long,
            // displayOrder is the fourth and an int, and the rest are strings. Reading a wrong
            // type in any slot would shift every later value.
            return new BillImpl(in.readString(), in.readLong(), in.readString(), in.readInt(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public BillImpl[] newArray(int size) {
            return new BillImpl[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or moving a property needs the same change here and in createFromParcel, at the
        // same position.
        dest.writeString(transactionId());
        dest.writeLong(amount());
        dest.writeString(currency());
        dest.writeInt(displayOrder());
        dest.writeString(accountNumber());
        dest.writeString(accountName());
        dest.writeString(referenceId());
        dest.writeString(referenceCode());
        dest.writeString(billCompanyCode());
        dest.writeString(referenceNumber());
        dest.writeString(dueDate());
        dest.writeString(description());
        dest.writeString(billingPeriod());
    }
}
