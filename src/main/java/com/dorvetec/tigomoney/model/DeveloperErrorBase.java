/*
 * Immutable value holding an error text and a trace of lines. Both are required: the constructor
 * throws NullPointerException if either is null. equals accepts any ErrorResponse with an equal
 * error and trace, and hashCode mixes both fields with the 1000003 multiply-and-XOR scheme.
 */
package com.dorvetec.tigomoney.model;

import java.util.List;

abstract class DeveloperErrorBase extends ErrorResponse {
  private final String error;
  private final List<String> trace;

  DeveloperErrorBase(String error, List<String> trace) {
    if (error == null) {
      throw new NullPointerException("Null error");
    }
    this.error = error;
    if (trace == null) {
      throw new NullPointerException("Null trace");
    }
    this.trace = trace;
  }

  @Override
  public String error() {
    return error;
  }

  @Override
  public List<String> trace() {
    return trace;
  }

  @Override
  public String toString() {
    return "DevError{"
        + "error=" + error + ", "
        + "trace=" + trace
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ErrorResponse) {
      ErrorResponse that = (ErrorResponse) o;
      return (this.error.equals(that.error()))
           && (this.trace.equals(that.trace()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1; each step multiplies, wrapping on int overflow, then XORs in the next field's
    // hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.error.hashCode();
    h$ *= 1000003;
    h$ ^= this.trace.hashCode();
    return h$;
  }

}
