/*
 * Immutable identity profile with a numeric level, an ID expiration date, an occupation and an
 * address, plus the builder that assembles it. Each object field is required: both the constructor
 * and the builder setters throw NullPointerException on null. The builder keeps its values in
 * nullable fields, and build reports every unset property by name before constructing a
 * KycProfileValue. Gson key names come from the SerializedName annotations on the accessors.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

abstract class KycInfoBase extends IdentityProfile {
  private final int level;
  private final String expirationDate;
  private final IdentityProfile.Occupation occupation;
  private final AddressInfo address;

  /**
   * level is a primitive, so it needs no null check here; an unset level is caught in the builder
   * instead.
   */
  KycInfoBase(int level, String expirationDate, IdentityProfile.Occupation occupation, AddressInfo address) {
    this.level = level;
    if (expirationDate == null) {
      throw new NullPointerException("Null expirationDate");
    }
    this.expirationDate = expirationDate;
    if (occupation == null) {
      throw new NullPointerException("Null occupation");
    }
    this.occupation = occupation;
    if (address == null) {
      throw new NullPointerException("Null address");
    }
    this.address = address;
  }

  @Override
  @SerializedName("kyc_level")
  public int level() {
    return level;
  }

  @Override
  @SerializedName("id_expiration_date")
  public String expirationDate() {
    return expirationDate;
  }

  @Override
  @SerializedName("occupation")
  public IdentityProfile.Occupation occupation() {
    return occupation;
  }

  @Override
  @SerializedName("address")
  public AddressInfo address() {
    return address;
  }

  @Override
  public String toString() {
    return "ImtKyc{"
        + "level=" + level + ", "
        + "expirationDate=" + expirationDate + ", "
        + "occupation=" + occupation + ", "
        + "address=" + address
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IdentityProfile) {
      IdentityProfile that = (IdentityProfile) o;
      // Compares against any IdentityProfile, not only this class, so another implementation with
      // the same four values is equal.
      return (this.level == that.level())
           && (this.expirationDate.equals(that.expirationDate()))
           && (this.occupation.equals(that.occupation()))
           && (this.address.equals(that.address()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // level is mixed in as its raw int value because a primitive has no hashCode method.
    h$ ^= this.level;
    h$ *= 1000003;
    h$ ^= this.expirationDate.hashCode();
    h$ *= 1000003;
    h$ ^= this.occupation.hashCode();
    h$ *= 1000003;
    h$ ^= this.address.hashCode();
    return h$;
  }

  static class KycInfoBaseBuilder extends Builder {
    /**
     * Boxed so that build can tell an unset level from a level of 0.
     */
    private Integer level;
    private String expirationDate;
    private Occupation occupation;
    private AddressInfo address;

    @Override
    public IdentityProfile.Builder level(int level) {
      this.level = level;
      return this;
    }

    @Override
    public IdentityProfile.Builder expirationDate(String expirationDate) {
      if (expirationDate == null) {
        throw new NullPointerException("Null expirationDate");
      }
      this.expirationDate = expirationDate;
      return this;
    }

    @Override
    public IdentityProfile.Builder occupation(Occupation occupation) {
      if (occupation == null) {
        throw new NullPointerException("Null occupation");
      }
      this.occupation = occupation;
      return this;
    }

    @Override
    public IdentityProfile.Builder address(AddressInfo address) {
      if (address == null) {
        throw new NullPointerException("Null address");
      }
      this.address = address;
      return this;
    }

    @Override
    public IdentityProfile build() {
      // Collects every unset property before failing, so one exception names all of them. For
      // example, with only level and address set, the message is Missing required properties:
      // expirationDate occupation.
      String missing = "";
      if (this.level == null) {
        missing += " level";
      }
      if (this.expirationDate == null) {
        missing += " expirationDate";
      }
      if (this.occupation == null) {
        missing += " occupation";
      }
      if (this.address == null) {
        missing += " address";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new KycProfileValue(
          this.level,
          this.expirationDate,
          this.occupation,
          this.address);
    }
  }

}
