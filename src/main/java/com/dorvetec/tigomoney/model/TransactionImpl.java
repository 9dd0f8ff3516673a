/*
 * Makes Transaction2 parcelable. writeToParcel writes twenty values in the constructor's order,
 * mostly strings, with amount and fee as longs and datetime and entry through writeValue, and
 * CREATOR reads the same sequence back into the constructor.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Parcelable form of Transaction2; writeToParcel and CREATOR keep the constructor's order.
 */
final class TransactionImpl extends AbstractTransaction {

    TransactionImpl(String id, String type, Date datetime, long amount, String receiver_id, String sender_id,
                    String receiver_entity, String status, long fee, String memo, String receiverName,
                    String senderName, String description, Integer entry, String code, String destination_account,
                    String details, String entity, String origin_account, String transaction_type_qr) {
        super(id, type, datetime, amount, receiver_id, sender_id, receiver_entity, status, fee, memo, receiverName,
                senderName, description, entry, code, destination_account, details, entity, origin_account,
                transaction_type_qr);
    }

    public static final Parcelable.Creator<TransactionImpl> CREATOR = new Parcelable.Creator<TransactionImpl>() {
        @Override
        public TransactionImpl createFromParcel(Parcel in) {
            // readValue needs a class loader to rebuild the values written with writeValue.
            ClassLoader loader = TransactionImpl.class.getClassLoader();
            // Reads are positional: id, type, datetime (Date via readValue), long amount, four
            // strings, long fee, four strings, entry (Integer via readValue), then six strings. A
            // type or position change must be mirrored in writeToParcel, or every later field
            // shifts.
            return new TransactionImpl(in.readString(), in.readString(), (Date) in.readValue(loader), in.readLong(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readLong(), in.readString(),
                    in.readString(), in.readString(), in.readString(), (Integer) in.readValue(loader), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public TransactionImpl[] newArray(int size) {
            return new TransactionImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id());
        dest.writeString(type());
        // writeValue records the value's kind before the data, so a Date and a null datetime can
        // both be read back by readValue.
        dest.writeValue(datetime());
        dest.writeLong(amount());
        dest.writeString(receiver_id());
        dest.writeString(sender_id());
        dest.writeString(receiver_entity());
        dest.writeString(status());
        dest.writeLong(fee());
        dest.writeString(memo());
        dest.writeString(receiverName());
        dest.writeString(senderName());
        dest.writeString(description());
        // entry is an Integer that may be null, so it goes through writeValue rather than
        // writeInt, which would fail on unboxing null.
        dest.writeValue(entry());
        dest.writeString(code());
        dest.writeString(destination_account());
        dest.writeString(details());
        dest.writeString(entity());
        dest.writeString(origin_account());
        dest.writeString(transaction_type_qr());
    }
}
