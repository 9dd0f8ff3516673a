package com.dorvetec.tigomoney.model;

/**
 * Immutable ErrorResponse2 value; the field name is the one the Gson adapter renames.
 */
abstract class ErrorResponseBase extends ErrorResponse2 {
    /**
     * Set once in the constructor; message() returns it unchanged.
     */
    private final String message;

    ErrorResponseBase(String message) {
        this.message = message;
    }

    @Override
    public String message() {
        return message;
    }
}
