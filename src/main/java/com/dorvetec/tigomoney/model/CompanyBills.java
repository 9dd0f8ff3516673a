/*
 * Holds a non-null list of bills as the concrete state behind BillSummary, with value equality,
 * hashing and a readable toString over that list; its Builder checks that the list is set before
 * it creates a BillListValue.
 */
package com.dorvetec.tigomoney.model;

import java.util.List;

abstract class CompanyBills extends BillSummary {
  private final List<Bill> bills;

  CompanyBills(List<Bill> bills) {
    if (bills == null) {
      throw new NullPointerException("Null bills");
    }
    this.bills = bills;
  }

  @Override
  public List<Bill> bills() {
    return bills;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality spans any BillSummary, not just this class, and rests only on the two bills lists
    // being equal element by element.
    if (o instanceof BillSummary) {
      BillSummary that = (BillSummary) o;
      return bills.equals(that.bills());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return bills.hashCode() ^ 1000003;
  }

  @Override
  public String toString() {
    return "CompanyBills{bills=" + bills + "}";
  }

  static class Builder extends BillSummary.Builder {
    private List<Bill> bills;

    @Override
    public BillSummary.Builder bills(List<Bill> bills) {
      if (bills == null) {
        throw new NullPointerException("Null bills");
      } else {
        this.bills = bills;
        return this;
      }
    }

    @Override
    public BillSummary build() {
      // Collects the names of unset properties so the exception lists all of them at once; with
      // bills unset, the message ends in " bills".
      String missing = "";
      if (this.bills == null) {
        missing = missing + " bills";
      }

      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      } else {
        return new BillListValue(this.bills);
      }
    }
  }
}
