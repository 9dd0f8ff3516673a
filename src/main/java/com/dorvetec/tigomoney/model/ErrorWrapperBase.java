/*
 * Immutable pair of an error part and a developer part, either of which may be null. equals
 * accepts any ErrorResponse3 and compares each part with a null-safe check. hashCode counts a null
 * part as 0, so two wrappers with both parts null are equal and hash alike.
 */
package com.dorvetec.tigomoney.model;

abstract class ErrorWrapperBase extends ErrorResponse3 {
  private final ErrorResponse2 error;
  private final ErrorResponse developer;

  ErrorWrapperBase(ErrorResponse2 error, ErrorResponse developer) {
    this.error = error;
    this.developer = developer;
  }

  @Override
  public ErrorResponse2 error() {
    return error;
  }

  @Override
  public ErrorResponse developer() {
    return developer;
  }

  @Override
  public String toString() {
    return "ErrorWrapper{"
        + "error=" + error + ", "
        + "developer=" + developer
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ErrorResponse3) {
      ErrorResponse3 that = (ErrorResponse3) o;
      return ((this.error == null) ? (that.error() == null) : this.error.equals(that.error()))
           && ((this.developer == null) ? (that.developer() == null) : this.developer.equals(that.developer()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (error == null) ? 0 : this.error.hashCode();
    h$ *= 1000003;
    h$ ^= (developer == null) ? 0 : this.developer.hashCode();
    return h$;
  }

}
