package com.dorvetec.tigomoney.util;

/**
 * Turns a value into the form sent to the server; null when no transform applies, so the caller
 * sends the plain value.
 */
public interface StringTransform {
    /**
     * Implementations return null, not the input, to mean no transform applies.
     */
    String transform(String value);
}
