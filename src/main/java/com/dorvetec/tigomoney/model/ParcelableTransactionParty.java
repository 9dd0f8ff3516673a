/*
 * Android Parcelable form of the transaction party value, writing first name, last name and
 * country to a Parcel and rebuilding them through CREATOR. Each string is preceded by an int flag,
 * 0 when present and 1 when null, so null survives the round trip; writeToParcel and
 * createFromParcel must keep the same three fields in the same order.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableTransactionParty extends TransactionPartyValue {
    public static final Parcelable.Creator<ParcelableTransactionParty> CREATOR =
            new Parcelable.Creator<ParcelableTransactionParty>() {
                // Java evaluates constructor arguments left to right, so the three flag-and-string
                // pairs are read in the order they were written.
                @Override
                public ParcelableTransactionParty createFromParcel(Parcel in) {
                    // each value is preceded by a flag: 0 when present, 1 when null
                    return new ParcelableTransactionParty(
                            in.readInt() == 0 ? in.readString() : null,
                            in.readInt() == 0 ? in.readString() : null,
                            in.readInt() == 0 ? in.readString() : null);
                }

                @Override
                public ParcelableTransactionParty[] newArray(int size) {
                    return new ParcelableTransactionParty[size];
                }
            };

    ParcelableTransactionParty(String firstName, String lastName, String country) {
        super(firstName, lastName, country);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null first name writes only the flag 1 and no string.
        if (firstName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(firstName());
        }
        if (lastName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(lastName());
        }
        if (country() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(country());
        }
    }
}
