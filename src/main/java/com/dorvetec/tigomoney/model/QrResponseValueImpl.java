/*
 * Makes QrPayment parcelable. writeToParcel writes eleven values in the constructor's order, with
 * longs for id, amount and fee and strings for everything else, and CREATOR reads them back in
 * that order.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of QrPayment; writeToParcel and CREATOR keep the constructor's order.
 */
final class QrResponseValueImpl extends QrPayment2 {

    QrResponseValueImpl(long id, String qrId, long amount, String currency, String name, String bank, String account,
                        String reason, String origin, String expirationDate, long fee) {
        super(id, qrId, amount, currency, name, bank, account, reason, origin, expirationDate, fee);
    }

    public static final Parcelable.Creator<QrResponseValueImpl> CREATOR = new Parcelable.Creator<QrResponseValueImpl>() {
        @Override
        public QrResponseValueImpl createFromParcel(Parcel in) {
            // Reads are positional: long id, string qrId, long amount, seven strings (currency,
            // name, bank, account, reason, origin, expirationDate), then long fee. Changing any
            // type or position must be done in writeToParcel as well, or every later field shifts.
            return new QrResponseValueImpl(in.readLong(), in.readString(), in.readLong(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readLong());
        }

        @Override
        public QrResponseValueImpl[] newArray(int size) {
            return new QrResponseValueImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the contract that CREATOR reads against.
        dest.writeLong(id());
        dest.writeString(qrId());
        dest.writeLong(amount());
        dest.writeString(currency());
        dest.writeString(name());
        dest.writeString(bank());
        dest.writeString(account());
        dest.writeString(reason());
        dest.writeString(origin());
        dest.writeString(expirationDate());
        dest.writeLong(fee());
    }
}
