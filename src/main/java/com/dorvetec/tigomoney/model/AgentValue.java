/*
 * Writes a CodeItem-shaped agent to a Parcel as two strings and rebuilds it from them.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of CodeItem (the agent of a pending transaction).
 */
final class AgentValue extends AbstractCodeName {

    AgentValue(String code, String name) {
        super(code, name);
    }

    public static final Parcelable.Creator<AgentValue> CREATOR = new Parcelable.Creator<AgentValue>() {
        @Override
        public AgentValue createFromParcel(Parcel in) {
            // Reads code then name, the order writeToParcel writes them. Swapping either side
            // would exchange the two values.
            return new AgentValue(in.readString(), in.readString());
        }

        @Override
        public AgentValue[] newArray(int size) {
            return new AgentValue[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code());
        dest.writeString(name());
    }
}
