/*
 * Makes a transaction record parcelable. writeToParcel writes eight values in the constructor's
 * order (int fee, type, int amount, transactionId, currency, msisdn, created, then the agent as a
 * parcelable), and CREATOR reads them back in that same sequence.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of TransactionRecord; writeToParcel and CREATOR keep the constructor's order.
 */
final class PendingTransaction extends TransactionValue {

    PendingTransaction(int fee, String type, int amount, String transactionId, String currency, String msisdn, String created, CodeItem agent) {
        super(fee, type, amount, transactionId, currency, msisdn, created, agent);
    }

    public static final Parcelable.Creator<PendingTransaction> CREATOR = new Parcelable.Creator<PendingTransaction>() {
        @Override
        public PendingTransaction createFromParcel(Parcel in) {
            // Arguments are read positionally, so the int and string reads must mirror
            // writeToParcel exactly; reading a string where an int was written would shift every
            // later field. The agent comes back through CodeItem's class loader and is cast, since
            // readParcelable returns Parcelable.
            return new PendingTransaction(in.readInt(), in.readString(), in.readInt(), in.readString(), in.readString(),
                    in.readString(), in.readString(), (CodeItem) in.readParcelable(CodeItem.class.getClassLoader()));
        }

        @Override
        public PendingTransaction[] newArray(int size) {
            return new PendingTransaction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fee());
        dest.writeString(type());
        dest.writeInt(amount());
        dest.writeString(transactionId());
        dest.writeString(currency());
        dest.writeString(msisdn());
        dest.writeString(created());
        // The agent goes last, and the write flags are passed through to it unchanged.
        dest.writeParcelable(agent(), flags);
    }
}
