/*
 * Makes InputField parcelable as seven values in the constructor's order: name, minLength and
 * maxLength as ints, then dataType, description, id and code as strings. CREATOR reads the same
 * sequence back.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of InputField; writeToParcel and CREATOR keep the constructor's order.
 */
final class ReferenceTypeValue2Impl extends AbstractFieldSpec {

    ReferenceTypeValue2Impl(String name, Integer minLength, Integer maxLength, String dataType, String description, String id, String code) {
        super(name, minLength, maxLength, dataType, description, id, code);
    }

    public static final Parcelable.Creator<ReferenceTypeValue2Impl> CREATOR = new Parcelable.Creator<ReferenceTypeValue2Impl>() {
        @Override
        public ReferenceTypeValue2Impl createFromParcel(Parcel in) {
            // The two int reads sit in second and third place, matching the two writeInt calls;
            // everything else is a string.
            return new ReferenceTypeValue2Impl(in.readString(), in.readInt(), in.readInt(), in.readString(),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public ReferenceTypeValue2Impl[] newArray(int size) {
            return new ReferenceTypeValue2Impl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
        // The Integer lengths are unboxed into plain ints for writeInt.
        dest.writeInt(minLength());
        dest.writeInt(maxLength());
        dest.writeString(dataType());
        dest.writeString(description());
        dest.writeString(id());
        dest.writeString(code());
    }
}
