/*
 * Gives Transaction a Parcel form: writeToParcel flattens the fields in a fixed order, and CREATOR
 * rebuilds them by reading in the same order. Each of the three nullable fields is preceded by an
 * int flag, where 0 means a value follows and 1 means null. The two PersonName values travel as
 * nested Parcelables.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;

final class ParcelableTransaction extends Transaction {
    public static final Creator<ParcelableTransaction> CREATOR = new Creator<ParcelableTransaction>() {
        @Override
        public ParcelableTransaction createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so each read here matches the write at the
            // same position in writeToParcel; reordering either side shifts every later value.
            ParcelableTransaction transaction = new ParcelableTransaction(source.readString(), source.readString(), source.readLong(), source.readString(), source.readInt() == 0 ? source.readLong() : null, source.readInt() == 0 ? source.readString() : null, source.readInt() == 0 ? source.readLong() : null, (PersonName)source.readParcelable(TransactionInfo.class.getClassLoader()), (PersonName)source.readParcelable(TransactionInfo.class.getClassLoader()));
            return transaction;
        }

        @Override
        public ParcelableTransaction[] newArray(int size) {
            return new ParcelableTransaction[size];
        }
    };

    ParcelableTransaction(String id, String concept, Long amount, String type, Long originalAmount, String originalCurrency, Long fee, PersonName to, PersonName from) {
        super(id, concept, amount, type, originalAmount, originalCurrency, fee, to, from);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id());
        dest.writeString(this.status());
        dest.writeLong(this.localAmount());
        dest.writeString(this.localCurrency());
        // A null originalAmount writes only flag 1; on reading, 1 is not 0, so null is used and no
        // long is consumed.
        if (this.originalAmount() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeLong(this.originalAmount());
        }

        if (this.originalCurrency() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(this.originalCurrency());
        }

        if (this.fee() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeLong(this.fee());
        }

        dest.writeParcelable(this.receiver(), flags);
        dest.writeParcelable(this.sender(), flags);
    }
}
