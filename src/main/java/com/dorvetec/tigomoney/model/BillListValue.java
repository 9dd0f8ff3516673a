/*
 * Makes a bill list Parcelable by writing its bills as one list and rebuilding it through CREATOR.
 * createFromParcel reads that list back with readArrayList, so the read must stay the mirror of
 * writeToParcel.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class BillListValue extends BillList {
  BillListValue(List<Bill> bills) {
    super(bills);
  }

  public static final Parcelable.Creator<BillListValue> CREATOR = new Parcelable.Creator<BillListValue>() {
    @Override
    public BillListValue createFromParcel(Parcel in) {
      return new BillListValue(in.readArrayList(BillSummary.class.getClassLoader()));
    }

    @Override
    public BillListValue[] newArray(int size) {
      return new BillListValue[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeList(bills());
  }
}
