/*
 * Makes a value that holds one message string parcelable. writeToParcel writes only message(), and
 * CREATOR rebuilds the value by passing that one string back to the constructor, so both sides
 * must keep to exactly one string.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of ResponseMessage.
 */
final class LogoutMessageImpl extends LogoutMessageAdapters {

    LogoutMessageImpl(String message) {
        super(message);
    }

    public static final Parcelable.Creator<LogoutMessageImpl> CREATOR = new Parcelable.Creator<LogoutMessageImpl>() {
        @Override
        public LogoutMessageImpl createFromParcel(Parcel in) {
            return new LogoutMessageImpl(in.readString());
        }

        @Override
        public LogoutMessageImpl[] newArray(int size) {
            return new LogoutMessageImpl[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing in the parcel is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message());
    }
}
