/*
 * Makes Provider parcelable. The value is written as three strings (id, name, thumbUrl) followed
 * by the referenceTypes list, and CREATOR reads them back in the same order into the constructor.
 * Adding or reordering a field means changing both sides the same way.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable form of Provider; writeToParcel and CREATOR keep the constructor's order.
 */
final class ParcelableProvider extends ProviderValue {

    ParcelableProvider(String id, String name, String thumbUrl, List<FormField> referenceTypes) {
        super(id, name, thumbUrl, referenceTypes);
    }

    public static final Parcelable.Creator<ParcelableProvider> CREATOR = new Parcelable.Creator<ParcelableProvider>() {
        @Override
        @SuppressWarnings("unchecked")
        public ParcelableProvider createFromParcel(Parcel in) {
            // readArrayList needs FormField's class loader so that the parcelable entries written
            // by writeList can be rebuilt; the raw list it returns is why the unchecked warning is
            // suppressed.
            return new ParcelableProvider(in.readString(), in.readString(), in.readString(),
                    in.readArrayList(FormField.class.getClassLoader()));
        }

        @Override
        public ParcelableProvider[] newArray(int size) {
            return new ParcelableProvider[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id());
        dest.writeString(name());
        dest.writeString(thumbUrl());
        // writeList writes each entry with its class, so every FormField in the list must itself
        // be parcelable.
        dest.writeList(referenceTypes());
    }
}
