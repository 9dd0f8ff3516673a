/*
 * Carries an integer code and an optional parsed error body, and derives a user-facing text from
 * that body. Equality and hashing use only the code, so two exceptions with the same code but
 * different messages or causes compare equal.
 */
package com.dorvetec.tigomoney.model;

import java.util.Objects;

public class ApiException extends Throwable {
  private int code;
  public final ErrorResponse3 errorWrapper;
  public final String displayMessage;

  public ApiException(int code) {
    this(code, null, null);
  }

  public ApiException(int code, String message, Throwable throwable) {
    this(code, message, throwable, null);
  }

  public ApiException(int code, String message, Throwable throwable, ErrorResponse3 errorWrapper) {
    super(message, throwable);
    this.code = code;
    this.errorWrapper = errorWrapper;
    // Stays empty rather than null when there is no wrapper or the wrapper has no message, so
    // callers can show it without a null check.
    String displayMessage = "";
    if (errorWrapper != null) {
      String errorMessage = errorWrapper.getErrorMessage();
      if (errorMessage != null) {
        displayMessage = errorMessage;
      }
    }
    this.displayMessage = displayMessage;
  }

  public int code() {
    return code;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || ApiException.class != obj.getClass()) {
      return false;
    }

    final ApiException castObj = (ApiException) obj;

    return Objects.equals(this.code, castObj.code);
  }

  @Override
  public int hashCode() {
    return code;
  }
}
