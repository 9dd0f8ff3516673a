/*
 * Models a payable bill as abstract accessors bound to snake_case JSON keys, and makes it
 * Parcelable so it can be passed between Android components. New instances start from builder(), a
 * BillValue builder with display order preset to zero, or from builder(Bill), which preloads every
 * property of an existing bill so a caller can change a few and build a copy. Gson converts bills
 * through the adapter returned by typeAdapter.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class Bill implements Parcelable {
  public Bill() {
  }

  public static BillBuilder builder() {
    // Presets display order so build() gets 0 when a caller never sets it; builder(Bill) then
    // overwrites it with the source value.
    return (new BillValue.BillValueBuilder()).setDisplayOrder(0);
  }

  /**
   * Copies all thirteen accessors in turn; a property added to Bill must also be added to this
   * chain, or the copy will not carry it over.
   */
  public static BillBuilder builder(Bill orig) {
    return builder().setTransactionId(orig.transactionId()).setAmount(orig.amount()).setAccountNumber(orig.accountNumber()).setCurrency(orig.currency()).setAccountName(orig.accountName()).setReferenceId(orig.referenceId()).setReferenceCode(orig.referenceCode()).setReferenceNumber(orig.referenceNumber()).setBillCompanyCode(orig.billCompanyCode()).setDescription(orig.description()).setBillingPeriod(orig.billingPeriod()).setDisplayOrder(orig.displayOrder()).setDueDate(orig.dueDate());
  }

  public static TypeAdapter<Bill> typeAdapter(Gson gson) {
    return new BillSummary2.BillSummaryAdapter(gson);
  }

  @SerializedName("transaction_id")
  public abstract String transactionId();

  public abstract long amount();

  @SerializedName("account_number")
  public abstract String accountNumber();

  public abstract String currency();

  @SerializedName("account_name")
  public abstract String accountName();

  @SerializedName("reference_id")
  public abstract String referenceId();

  @SerializedName("reference_code")
  public abstract String referenceCode();

  @SerializedName("reference_number")
  public abstract String referenceNumber();

  @SerializedName("bill_company_code")
  public abstract String billCompanyCode();

  @SerializedName("description")
  public abstract String description();

  @SerializedName("billing_period")
  public abstract String billingPeriod();

  @SerializedName("display_order")
  public abstract int displayOrder();

  /**
   * Bound to the formatted_due_date key rather than a key named after the accessor, and kept as a
   * String, not a date type.
   */
  @SerializedName("formatted_due_date")
  public abstract String dueDate();

  public abstract static class BillBuilder {
    public BillBuilder() {
    }

    public abstract Bill build();

    public abstract BillBuilder setTransactionId(String transactionId);

    public abstract BillBuilder setAmount(long amount);

    public abstract BillBuilder setAccountNumber(String accountNumber);

    public abstract BillBuilder setCurrency(String currency);

    public abstract BillBuilder setAccountName(String accountName);

    public abstract BillBuilder setReferenceId(String referenceId);

    public abstract BillBuilder setReferenceCode(String referenceCode);

    public abstract BillBuilder setReferenceNumber(String referenceNumber);

    public abstract BillBuilder setBillCompanyCode(String billCompanyCode);

    public abstract BillBuilder setDescription(String description);

    public abstract BillBuilder setBillingPeriod(String billingPeriod);

    public abstract BillBuilder setDisplayOrder(int displayOrder);

    public abstract BillBuilder setDueDate(String dueDate);
  }
}
