/*
 * Immutable value holder for a bill. It has thirteen final properties that are set once in the
 * constructor, read through accessors that override those of Bill, and compared, hashed and
 * printed by value. Only currency must be non-null at construction; every other reference may be
 * null. The nested builder gathers properties one setter call at a time in mutable fields. Its
 * build() checks that amount, currency and displayOrder were all given, then passes every gathered
 * value to BillImpl in constructor-parameter order. Setters may be called in any order, and
 * calling one again overwrites the earlier value.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

abstract class BillValue extends Bill {

    private final String transactionId;
    private final long amount;
    private final String currency;
    private final int displayOrder;
    private final String accountNumber;
    private final String accountName;
    private final String referenceId;
    private final String referenceCode;
    private final String billCompanyCode;
    private final String referenceNumber;
    private final String dueDate;
    private final String description;
    private final String billingPeriod;

    /**
     * The arguments are stored exactly as given. Only currency is checked, so any of the other
     * strings may be null and will then read back as null from its accessor.
     */
    BillValue(String transactionId, long amount, String currency, int displayOrder, String accountNumber,
              String accountName, String referenceId, String referenceCode, String billCompanyCode,
              String referenceNumber, String dueDate, String description, String billingPeriod) {
        this.transactionId = transactionId;
        this.amount = amount;
        // A non-null currency is the rule that lets equals and hashCode call currency methods
        // directly, with no null guard.
        if (currency == null) {
            throw new NullPointerException("Null currency");
        } else {
            this.currency = currency;
        }
        this.displayOrder = displayOrder;
        this.accountNumber = accountNumber;
        this.accountName = accountName;
        this.referenceId = referenceId;
        this.referenceCode = referenceCode;
        this.billCompanyCode = billCompanyCode;
        this.referenceNumber = referenceNumber;
        this.dueDate = dueDate;
        this.description = description;
        this.billingPeriod = billingPeriod;
    }

    @SerializedName(value = "transaction_id")
    @Override
    public String transactionId() {
        return transactionId;
    }

    @Override
    public long amount() {
        return amount;
    }

    @Override
    public String currency() {
        return currency;
    }

    @SerializedName(value = "display_order")
    @Override
    public int displayOrder() {
        return displayOrder;
    }

    @SerializedName(value = "account_number")
    @Override
    public String accountNumber() {
        return accountNumber;
    }

    @SerializedName(value = "account_name")
    @Override
    public String accountName() {
        return accountName;
    }

    @SerializedName(value = "reference_id")
    @Override
    public String referenceId() {
        return referenceId;
    }

    @SerializedName(value = "reference_code")
    @Override
    public String referenceCode() {
        return referenceCode;
    }

    @SerializedName(value = "bill_company_code")
    @Override
    public String billCompanyCode() {
        return billCompanyCode;
    }

    @SerializedName(value = "reference_number")
    @Override
    public String referenceNumber() {
        return referenceNumber;
    }

    /**
     * The JSON key here is formatted_due_date, not due_date. The value is kept as the text that
     * arrives under that key and is not parsed into a date.
     */
    @SerializedName(value = "formatted_due_date")
    @Override
    public String dueDate() {
        return dueDate;
    }

    @SerializedName(value = "description")
    @Override
    public String description() {
        return description;
    }

    @SerializedName(value = "billing_period")
    @Override
    public String billingPeriod() {
        return billingPeriod;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Bill) {
            Bill that = (Bill) o;
            // Currency uses a plain equals because the constructor guarantees it is non-null on
            // this side. A null currency on the other Bill simply gives false.
            return (this.transactionId == null ? that.transactionId() == null : this.transactionId.equals(that.transactionId()))
                    && this.amount == that.amount()
                    && this.currency.equals(that.currency())
                    && this.displayOrder == that.displayOrder()
                    && (this.accountNumber == null ? that.accountNumber() == null : this.accountNumber.equals(that.accountNumber()))
                    && (this.accountName == null ? that.accountName() == null : this.accountName.equals(that.accountName()))
                    && (this.referenceId == null ? that.referenceId() == null : this.referenceId.equals(that.referenceId()))
                    && (this.referenceCode == null ? that.referenceCode() == null : this.referenceCode.equals(that.referenceCode()))
                    && (this.billCompanyCode == null ? that.billCompanyCode() == null : this.billCompanyCode.equals(that.billCompanyCode()))
                    && (this.referenceNumber == null ? that.referenceNumber() == null : this.referenceNumber.equals(that.referenceNumber()))
                    && (this.dueDate == null ? that.dueDate() == null : this.dueDate.equals(that.dueDate()))
                    && (this.description == null ? that.description() == null : this.description.equals(that.description()))
                    && (this.billingPeriod == null ? that.billingPeriod() == null : this.billingPeriod.equals(that.billingPeriod()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash starts at 1. For each property, in the same order that equals checks them, it
        // multiplies by 1000003 and XORs in that property's hash. A null property adds 0, which
        // matches equals treating two nulls as equal. Reordering these steps changes every hash
        // value.
        int h = 1;
        h *= 1000003;
        h ^= (transactionId == null) ? 0 : transactionId.hashCode();
        h *= 1000003;
        // This folds the 64-bit amount into 32 bits by XORing its high half into its low half. For
        // amount 4294967297 (2^32 + 1), the high half is 1 and 1 ^ 4294967297 is 4294967296. The
        // int cast keeps only the low 32 bits, which gives 0.
        h ^= (int) ((amount >>> 32) ^ amount);
        h *= 1000003;
        h ^= currency.hashCode();
        h *= 1000003;
        h ^= displayOrder;
        h *= 1000003;
        h ^= (accountNumber == null) ? 0 : accountNumber.hashCode();
        h *= 1000003;
        h ^= (accountName == null) ? 0 : accountName.hashCode();
        h *= 1000003;
        h ^= (referenceId == null) ? 0 : referenceId.hashCode();
        h *= 1000003;
        h ^= (referenceCode == null) ? 0 : referenceCode.hashCode();
        h *= 1000003;
        h ^= (billCompanyCode == null) ? 0 : billCompanyCode.hashCode();
        h *= 1000003;
        h ^= (referenceNumber == null) ? 0 : referenceNumber.hashCode();
        h *= 1000003;
        h ^= (dueDate == null) ? 0 : dueDate.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : description.hashCode();
        h *= 1000003;
        h ^= (billingPeriod == null) ? 0 : billingPeriod.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // Every property is printed, nulls as the word null, under the prefix Bill whatever the
        // runtime class is.
        return "Bill{transactionId=" + transactionId + ", amount=" + amount + ", currency=" + currency
                + ", displayOrder=" + displayOrder + ", accountNumber=" + accountNumber + ", accountName=" + accountName
                + ", referenceId=" + referenceId + ", referenceCode=" + referenceCode + ", billCompanyCode="
                + billCompanyCode + ", referenceNumber=" + referenceNumber + ", dueDate=" + dueDate + ", description="
                + description + ", billingPeriod=" + billingPeriod + "}";
    }

    /**
     * amount and displayOrder are held as boxed Long and Integer so that null can mean "never
     * set", which build() relies on. A primitive field would default to 0 and hide the omission.
     */
    static class BillValueBuilder extends BillBuilder {

        private String transactionId;
        private Long amount;
        private String currency;
        private Integer displayOrder;
        private String accountNumber;
        private String accountName;
        private String referenceId;
        private String referenceCode;
        private String billCompanyCode;
        private String referenceNumber;
        private String dueDate;
        private String description;
        private String billingPeriod;

        @Override
        public BillBuilder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        @Override
        public BillBuilder setAmount(long amount) {
            // Autoboxing makes amount non-null once this is called, even when the value is 0.
            this.amount = amount;
            return this;
        }

        @Override
        public BillBuilder setCurrency(String currency) {
            // A null is rejected at set time with NullPointerException, so it never shows up later
            // as "missing" in build().
            if (currency == null) {
                throw new NullPointerException("Null currency");
            }
            this.currency = currency;
            return this;
        }

        @Override
        public BillBuilder setDisplayOrder(int displayOrder) {
            this.displayOrder = displayOrder;
            return this;
        }

        @Override
        public BillBuilder setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
            return this;
        }

        @Override
        public BillBuilder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        @Override
        public BillBuilder setReferenceId(String referenceId) {
            this.referenceId = referenceId;
            return this;
        }

        @Override
        public BillBuilder setReferenceCode(String referenceCode) {
            this.referenceCode = referenceCode;
            return this;
        }

        @Override
        public BillBuilder setBillCompanyCode(String billCompanyCode) {
            this.billCompanyCode = billCompanyCode;
            return this;
        }

        @Override
        public BillBuilder setReferenceNumber(String referenceNumber) {
            this.referenceNumber = referenceNumber;
            return this;
        }

        @Override
        public BillBuilder setDueDate(String dueDate) {
            this.dueDate = dueDate;
            return this;
        }

        @Override
        public BillBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        @Override
        public BillBuilder setBillingPeriod(String billingPeriod) {
            this.billingPeriod = billingPeriod;
            return this;
        }

        @Override
        public Bill build() {
            // This collects the name of each unset required property, each with a leading space,
            // and throws once listing them all. If only amount and displayOrder were never set,
            // the message is "Missing required properties: amount displayOrder". Optional strings
            // that were never set pass through as null.
            String missing = "";
            if (this.amount == null) {
                missing += " amount";
            }
            if (this.currency == null) {
                missing += " currency";
            }
            if (this.displayOrder == null) {
                missing += " displayOrder";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The check above guarantees amount and displayOrder are non-null here when they are
            // unboxed into the constructor's primitive parameters.
            return new BillImpl(
                    this.transactionId,
                    this.amount,
                    this.currency,
                    this.displayOrder,
                    this.accountNumber,
                    this.accountName,
                    this.referenceId,
                    this.referenceCode,
                    this.billCompanyCode,
                    this.referenceNumber,
                    this.dueDate,
                    this.description,
                    this.billingPeriod);
        }
    }
}
