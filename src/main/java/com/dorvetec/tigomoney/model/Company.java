/*
 * Abstract, parcelable model of a bill-pay company from JSON: category, display names, thumbnail,
 * payment limits and the reference input fields it needs. The builder from builder() starts with
 * the limits preset to 1 and 1000000, and getMinAmount and getMaxAmount fall back to those same
 * bounds whenever a stored limit is 0. getReferenceTypeByCode searches referenceTypes by code, and
 * isAmountChangeEnabled combines the partial-payment and bill-accessible flags.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class Company implements Parcelable {
    /**
     * Fallback bounds used both as builder defaults and wherever a stored limit is 0.
     */
    private static final long MIN_AMOUNT = 1L;
    private static final long MAX_AMOUNT = 1000000L;

    @SerializedName("category_code")
    public abstract String categoryCode();

    @SerializedName("company_code")
    public abstract String companyCode();

    @SerializedName("company_short_name")
    public abstract String companyShortName();

    @SerializedName("company_name")
    public abstract String companyName();

    @SerializedName("category_name")
    public abstract String categoryName();

    @SerializedName("company_id")
    public abstract String companyId();

    @SerializedName("thumbnail_url")
    public abstract String thumbUrl();

    @SerializedName("allow_partial_payment")
    public abstract Boolean allowPartialPayment();

    /**
     * Package-private; callers read limits through getMinAmount and getMaxAmount, which apply the
     * defaults.
     */
    @SerializedName("min_amount")
    abstract long minAmount();

    @SerializedName("max_amount")
    abstract long maxAmount();

    @SerializedName("bill_accessible")
    public abstract Boolean billAccessible();

    @SerializedName("reference_types")
    public abstract List<InputField> referenceTypes();

    public static Builder builder() {
        return new BillPayCompany.BillPayCompanyBuilder().minAmount(MIN_AMOUNT).maxAmount(MAX_AMOUNT);
    }

    public static TypeAdapter<Company> typeAdapter(Gson gson) {
        return new BillerInfoBase.BillerInfoTypeAdapter(gson);
    }

    public long getMinAmount() {
        // A stored 0 means unset: minAmount 0 gives 1, while 500 stays 500.
        return minAmount() == 0 ? MIN_AMOUNT : minAmount();
    }

    public long getMaxAmount() {
        // Same rule as above: maxAmount 0 gives 1000000.
        return maxAmount() == 0 ? MAX_AMOUNT : maxAmount();
    }

    /**
     * Returns the first field whose code equals referenceTypeCode, or null when the list is null,
     * the code is null or nothing matches.
     */
    public InputField getReferenceTypeByCode(String referenceTypeCode) {
        List<InputField> referenceTypes = referenceTypes();
        if (referenceTypes == null) {
            return null;
        }

        int size = referenceTypes.size();
        for (int i = 0; i < size; i++) {
            InputField referenceType = referenceTypes.get(i);
            // Comparing from the argument side means a field whose code is null never matches
            // instead of throwing.
            if ((referenceTypeCode != null) && referenceTypeCode.equals(referenceType.code())) {
                return referenceType;
            }
        }
        return null;
    }

    public final boolean isAmountChangeEnabled() {
        // True when partial payment is allowed or the bill is not accessible; e.g.
        // allowPartialPayment false with billAccessible false gives true.
        return allowPartialPayment() || !billAccessible();
    }

    public abstract static class Builder {
        public abstract Builder categoryCode(String code);
        public abstract Builder companyCode(String code);
        public abstract Builder companyShortName(String name);
        public abstract Builder companyName(String name);
        public abstract Builder categoryName(String name);
        public abstract Builder companyId(String id);
        public abstract Builder thumbUrl(String url);
        public abstract Builder allowPartialPayment(Boolean allow);
        public abstract Builder minAmount(long minAmount);
        public abstract Builder maxAmount(long maxAmount);
        public abstract Builder billAccessible(Boolean accessible);
        public abstract Builder referenceTypes(List<InputField> fields);

        public abstract Company build();
    }
}
