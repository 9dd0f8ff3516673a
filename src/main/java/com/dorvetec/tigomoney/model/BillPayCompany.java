/*
 * Immutable value holding a bill-pay company's identity, display data, payment limits and
 * reference input fields, with value-based equality and a builder. The constructor rejects null
 * for every field except thumbUrl and categoryCode. The SerializedName annotations on the
 * accessors give the snake_case JSON keys. equals and hashCode cover all twelve fields in the same
 * order, so instances that compare equal also hash equally. The nested builder collects fields one
 * setter at a time, and build checks that every required field was set before passing them to
 * BillPayCompany2.
 */
package com.dorvetec.tigomoney.model;

import java.util.List;

abstract class BillPayCompany extends Company {

  private final String companyName;
  private final String thumbUrl;
  private final String companyId;
  private final String companyCode;
  private final String companyShortName;
  /**
   * This is a boxed Boolean, but the constructor rejects null, so equals and hashCode can call
   * methods on it directly.
   */
  private final Boolean allowPartialPayment;
  private final Boolean billAccessible;
  private final String categoryCode;
  private final String categoryName;
  /**
   * Primitive, so an unset limit can't be told apart from zero here; the builder keeps a boxed
   * Long for that check.
   */
  private final long minAmount;
  private final long maxAmount;
  private final List<InputField> referenceTypes;

  @Override @com.google.gson.annotations.SerializedName("thumbnail_url") public String thumbUrl() { return thumbUrl; }

  @Override @com.google.gson.annotations.SerializedName("company_name") public String companyName() { return companyName; }

  @Override @com.google.gson.annotations.SerializedName("company_id") public String companyId() { return companyId; }

  @Override @com.google.gson.annotations.SerializedName("company_code") public String companyCode() { return companyCode; }

  @Override @com.google.gson.annotations.SerializedName("company_short_name") public String companyShortName() { return companyShortName; }

  @Override @com.google.gson.annotations.SerializedName("allow_partial_payment") public Boolean allowPartialPayment() { return allowPartialPayment; }

  @Override @com.google.gson.annotations.SerializedName("bill_accessible") public Boolean billAccessible() { return billAccessible; }

  @Override @com.google.gson.annotations.SerializedName("category_code") public String categoryCode() { return categoryCode; }

  @Override @com.google.gson.annotations.SerializedName("category_name") public String categoryName() { return categoryName; }

  /**
   * Package-private, unlike most accessors here, so only code in the same package reads the limits
   * directly.
   */
  @Override @com.google.gson.annotations.SerializedName("min_amount") long minAmount() { return minAmount; }

  @Override @com.google.gson.annotations.SerializedName("max_amount") long maxAmount() { return maxAmount; }

  @Override @com.google.gson.annotations.SerializedName("reference_types") public List<InputField> referenceTypes() { return referenceTypes; }

  /**
   * The nested checks run in parameter order, so the first null required argument decides the
   * message. For example, a null companyId and a null categoryName together throw Null companyId.
   */
  BillPayCompany(String companyName, String thumbUrl, String companyId, String companyCode,
      String companyShortName, Boolean allowPartialPayment, Boolean billAccessible,
      String categoryCode, String categoryName, long minAmount, long maxAmount,
      List<InputField> referenceTypes) {
    if (companyName == null) {
      throw new NullPointerException("Null companyName");
    } else {
      this.companyName = companyName;
      // thumbUrl is stored without a null check, and equals and hashCode treat null as a value of
      // its own.
      this.thumbUrl = thumbUrl;
      if (companyId == null) {
        throw new NullPointerException("Null companyId");
      } else {
        this.companyId = companyId;
        if (companyCode == null) {
          throw new NullPointerException("Null companyCode");
        } else {
          this.companyCode = companyCode;
          if (companyShortName == null) {
            throw new NullPointerException("Null companyShortName");
          } else {
            this.companyShortName = companyShortName;
            if (allowPartialPayment == null) {
              throw new NullPointerException("Null allowPartialPayment");
            } else {
              this.allowPartialPayment = allowPartialPayment;
              if (billAccessible == null) {
                throw new NullPointerException("Null billAccessible");
              } else {
                this.billAccessible = billAccessible;
                // categoryCode may be null, like thumbUrl. minAmount and maxAmount are primitives
                // and need no check.
                this.categoryCode = categoryCode;
                if (categoryName == null) {
                  throw new NullPointerException("Null categoryName");
                } else {
                  this.categoryName = categoryName;
                  this.minAmount = minAmount;
                  this.maxAmount = maxAmount;
                  if (referenceTypes == null) {
                    throw new NullPointerException("Null referenceTypes");
                  } else {
                    // The list reference is kept as passed, so later changes to that list show
                    // through referenceTypes, equals and hashCode.
                    this.referenceTypes = referenceTypes;
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  @Override
  public String toString() {
    return "BillPayCompany{companyName=" + this.companyName + ", thumbUrl=" + this.thumbUrl
        + ", companyId=" + this.companyId + ", companyCode=" + this.companyCode
        + ", companyShortName=" + this.companyShortName + ", allowPartialPayment="
        + this.allowPartialPayment + ", billAccessible=" + this.billAccessible + ", categoryCode="
        + this.categoryCode + ", categoryName=" + this.categoryName + ", minAmount=" + this.minAmount
        + ", maxAmount=" + this.maxAmount + ", referenceTypes=" + this.referenceTypes + "}";
  }

  /**
   * Accepts any Company, not only this class, and compares through its accessors. An instance of
   * another Company subclass holding the same values therefore compares equal.
   */
  @Override
  public boolean equals(Object o) {
    boolean result = false;
    if (o == this) {
      result = true;
    } else {
      // Each failed check breaks out of this labeled block to the false assignment below; only a
      // full match returns true from inside it.
      notEqual:
      {
        if (o instanceof Company) {
          Company other = (Company) o;
          if (this.companyName.equals(other.companyName())) {
            // Nullable fields need this explicit null branch, because calling equals on a null
            // thumbUrl would throw.
            if (this.thumbUrl == null) {
              if (other.thumbUrl() != null) {
                break notEqual;
              }
            } else if (!this.thumbUrl.equals(other.thumbUrl())) {
              break notEqual;
            }

            if (this.companyId.equals(other.companyId()) && this.companyCode.equals(
                other.companyCode()) && this.companyShortName.equals(other.companyShortName())
                && this.allowPartialPayment.equals(other.allowPartialPayment())
                && this.billAccessible.equals(other.billAccessible())) {
              if (this.categoryCode == null) {
                if (other.categoryCode() != null) {
                  break notEqual;
                }
              } else if (!this.categoryCode.equals(other.categoryCode())) {
                break notEqual;
              }

              // The limits compare with == as primitives, while referenceTypes relies on the
              // list's own element-wise equals.
              if (this.categoryName.equals(other.categoryName()) && this.minAmount
                  == other.minAmount() && this.maxAmount == other.maxAmount() && this.referenceTypes
                  .equals(other.referenceTypes())) {
                result = true;
                return result;
              }
            }
          }
        }

        result = false;
      }
    }

    return result;
  }

  @Override
  public int hashCode() {
    // Follows the field order of equals, multiplying by 1000003 and XORing in each field hash, so
    // equal instances hash the same. Int overflow simply wraps.
    int hash = (this.companyName.hashCode() ^ 1000003) * 1000003;
    int fieldHash;
    // A null thumbUrl contributes 0, which matches equals treating two nulls as equal.
    if (this.thumbUrl == null) {
      fieldHash = 0;
    } else {
      fieldHash = this.thumbUrl.hashCode();
    }

    hash = (((((hash ^ fieldHash) * 1000003 ^ this.companyId.hashCode()) * 1000003 ^ this.companyCode.hashCode()) * 1000003 ^ this.companyShortName
        .hashCode()) * 1000003 ^ this.allowPartialPayment.hashCode()) * 1000003 ^ this.billAccessible
        .hashCode();
    hash *= 1000003;
    if (this.categoryCode == null) {
      fieldHash = 0;
    } else {
      fieldHash = this.categoryCode.hashCode();
    }

    long amount = this.minAmount;
    // Folds the 64-bit amount into an int by XORing its high and low halves. For example, 5 gives
    // 5, while 4294967297 (high half 1, low half 1) gives 0.
    int minAmountHash = (int) (amount ^ amount >>> 32);
    amount = this.maxAmount;
    hash = (((hash ^ fieldHash) * 1000003 ^ this.categoryName.hashCode()) * 1000003 ^ minAmountHash) * 1000003
        ^ (int) (amount ^ amount >>> 32);
    return hash * 1000003 ^ this.referenceTypes.hashCode();
  }

  /**
   * Mutable, unsynchronized collector for the constructor arguments. Setters for required fields
   * reject null at once, and build reports any field still unset.
   */
  static class BillPayCompanyBuilder extends Builder {

    private String companyName;
    private String thumbUrl;
    private String companyId;
    private String companyCode;
    private String companyShortName;
    private Boolean allowPartialPayment;
    private Boolean billAccessible;
    private String categoryCode;
    private String categoryName;
    /**
     * Boxed here only so build can tell a limit that was never set (null) from one set to 0.
     */
    private Long minAmount;
    private Long maxAmount;
    private List<InputField> referenceTypes;

    @Override
    public Builder allowPartialPayment(Boolean allowPartialPayment) {
      if (allowPartialPayment == null) {
        throw new NullPointerException("Null allowPartialPayment");
      } else {
        this.allowPartialPayment = allowPartialPayment;
        return this;
      }
    }

    @Override
    public Builder billAccessible(Boolean billAccessible) {
      if (billAccessible == null) {
        throw new NullPointerException("Null billAccessible");
      } else {
        this.billAccessible = billAccessible;
        return this;
      }
    }

    @Override
    public Company build() {
      // Adds one space-prefixed name per unset required field. Missing companyId and maxAmount
      // gives "Missing required properties: companyId maxAmount".
      String missing = "";
      if (this.companyName == null) {
        missing = "" + " companyName";
      }

      if (this.companyId == null) {
        missing = missing + " companyId";
      }

      if (this.companyCode == null) {
        missing = missing + " companyCode";
      }

      if (this.companyShortName == null) {
        missing = missing + " companyShortName";
      }

      if (this.allowPartialPayment == null) {
        missing = missing + " allowPartialPayment";
      }

      if (this.billAccessible == null) {
        missing = missing + " billAccessible";
      }

      if (this.categoryName == null) {
        missing = missing + " categoryName";
      }

      if (this.minAmount == null) {
        missing = missing + " minAmount";
      }

      if (this.maxAmount == null) {
        missing = missing + " maxAmount";
      }

      if (this.referenceTypes == null) {
        missing = missing + " referenceTypes";
      }

      // thumbUrl and categoryCode are not checked here, so a builder that never set them still
      // builds.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      } else {
        // The Long limits unbox here; the checks above ensure neither is null at this point.
        return new BillPayCompany2(this.companyName, this.thumbUrl,
            this.companyId, this.companyCode, this.companyShortName, this.allowPartialPayment,
            this.billAccessible, this.categoryCode, this.categoryName, this.minAmount, this.maxAmount,
            this.referenceTypes);
      }
    }

    /**
     * No null check, since categoryCode is optional; passing null clears an earlier value.
     */
    @Override
    public Builder categoryCode(String categoryCode) {
      this.categoryCode = categoryCode;
      return this;
    }

    @Override
    public Builder categoryName(String categoryName) {
      if (categoryName == null) {
        throw new NullPointerException("Null categoryName");
      } else {
        this.categoryName = categoryName;
        return this;
      }
    }

    @Override
    public Builder companyCode(String companyCode) {
      if (companyCode == null) {
        throw new NullPointerException("Null companyCode");
      } else {
        this.companyCode = companyCode;
        return this;
      }
    }

    @Override
    public Builder companyId(String companyId) {
      if (companyId == null) {
        throw new NullPointerException("Null companyId");
      } else {
        this.companyId = companyId;
        return this;
      }
    }

    @Override
    public Builder companyName(String companyName) {
      if (companyName == null) {
        throw new NullPointerException("Null companyName");
      } else {
        this.companyName = companyName;
        return this;
      }
    }

    @Override
    public Builder companyShortName(String companyShortName) {
      if (companyShortName == null) {
        throw new NullPointerException("Null companyShortName");
      } else {
        this.companyShortName = companyShortName;
        return this;
      }
    }

    /**
     * Takes any long and stores it boxed so build sees the limit as set. Min and max are not
     * compared with each other anywhere here.
     */
    @Override
    public Builder maxAmount(long maxAmount) {
      this.maxAmount = maxAmount;
      return this;
    }

    @Override
    public Builder minAmount(long minAmount) {
      this.minAmount = minAmount;
      return this;
    }

    @Override
    public Builder referenceTypes(List<InputField> referenceTypes) {
      if (referenceTypes == null) {
        throw new NullPointerException("Null referenceTypes");
      } else {
        this.referenceTypes = referenceTypes;
        return this;
      }
    }

    /**
     * Accepts null, which both build and the constructor allow for thumbUrl.
     */
    @Override
    public Builder thumbUrl(String thumbUrl) {
      this.thumbUrl = thumbUrl;
      return this;
    }
  }

}
