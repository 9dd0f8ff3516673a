/*
 * Parcelable form of a biller record. writeToParcel flattens its twelve fields into a Parcel, and
 * CREATOR rebuilds an instance by reading them back in the very same order. The nullable thumbUrl
 * and categoryCode are each preceded by a marker int: 0 when a string follows and 1 when the value
 * is null. The two flags travel as ints.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class BillPayCompany2 extends BillerInfoBase {

    BillPayCompany2(String companyName, String thumbUrl, String companyId, String companyCode, String companyShortName, Boolean allowPartialPayment, Boolean billAccessible, String categoryCode, String categoryName, long minAmount, long maxAmount, List<InputField> list) {
        super(companyName, thumbUrl, companyId, companyCode, companyShortName, allowPartialPayment, billAccessible, categoryCode, categoryName, minAmount, maxAmount, list);
    }

    public static final Parcelable.Creator<BillPayCompany2> CREATOR = new Parcelable.Creator<BillPayCompany2>() {
        @Override
        public BillPayCompany2 createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, matching the write order; a marker of 1 reads
            // no string and yields null, so a null thumbUrl is stored as just the int 1.
            return new BillPayCompany2(
                    source.readString(),
                    source.readInt() == 0? source.readString() : null,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt() == 1,
                    source.readInt() == 1,
                    source.readInt() == 0? source.readString() : null,
                    source.readString(),
                    source.readLong(),
                    source.readLong(),
                    source.readArrayList(Company.class.getClassLoader())
            );
        }

        @Override
        public BillPayCompany2[] newArray(int size) {
            return new BillPayCompany2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyName());
        if (thumbUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(thumbUrl());
        }
        dest.writeString(companyId());
        dest.writeString(companyCode());
        dest.writeString(companyShortName());
        // Flags go out as 1 for true and 0 for false, which is the form read back with == 1, so a
        // restored flag is always true or false.
        dest.writeInt(allowPartialPayment()? 1: 0);
        dest.writeInt(billAccessible()? 1: 0);
        if (categoryCode() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(categoryCode());
        }
        dest.writeString(categoryName());
        dest.writeLong(minAmount());
        dest.writeLong(maxAmount());
        // Written as a generic list; the reader restores it with readArrayList using the Company
        // class loader.
        dest.writeList(referenceTypes());
    }
}
