/*
 * Makes FormField parcelable as five values: name, long id, maxLength as an int, required as an
 * int flag, and dataType. CREATOR reads them back in that order.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of FormField; writeToParcel and CREATOR keep the constructor's order.
 */
final class ReferenceTypeImpl extends FormFieldAdapters {

    ReferenceTypeImpl(String name, long id, Integer maxLength, Boolean required, String dataType) {
        super(name, id, maxLength, required, dataType);
    }

    public static final Parcelable.Creator<ReferenceTypeImpl> CREATOR = new Parcelable.Creator<ReferenceTypeImpl>() {
        @Override
        public ReferenceTypeImpl createFromParcel(Parcel in) {
            // The required flag comes back as true only when the stored int is exactly 1.
            return new ReferenceTypeImpl(in.readString(), in.readLong(), in.readInt(), in.readInt() == 1, in.readString());
        }

        @Override
        public ReferenceTypeImpl[] newArray(int size) {
            return new ReferenceTypeImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
        dest.writeLong(id());
        dest.writeInt(maxLength());
        // The Boolean is stored as an int, 1 for true and 0 for false, because it is written with
        // writeInt.
        dest.writeInt(required() ? 1 : 0);
        dest.writeString(dataType());
    }
}
