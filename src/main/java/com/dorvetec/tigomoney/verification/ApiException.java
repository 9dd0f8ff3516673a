/*
 * Exception carrying an integer code plus optional display and full error texts, with equality and
 * hashing decided by the code alone.
 */
package com.dorvetec.tigomoney.verification;

import com.dorvetec.tigomoney.util.CharSequences;

/**
 * Extends Throwable directly rather than RuntimeException, so Java treats it as checked and it
 * must be caught or declared.
 */
public class ApiException extends Throwable
{
    private final int code;

    public final String displayMessage;
    public final String fullErrorString;

    public ApiException(int code)
    {
        this(code, null, null);
    }

    public ApiException(int code, String message, Throwable throwable)
    {
        this(code, message, throwable, null, null);
    }

    public ApiException(int code, String message, Throwable throwable, String displayMessage,
                        String fullErrorString)
    {
        super(message, throwable);
        this.code = code;

        this.displayMessage = displayMessage;
        this.fullErrorString = fullErrorString;
    }

    public int code()
    {
        return code;
    }

    /**
     * Returns "Unknown" whenever CharSequences.isEmpty reports the display message empty.
     */
    public String displayMessageOrUnknown()
    {
        return CharSequences.isEmpty(displayMessage) ? "Unknown" : displayMessage;
    }

    /**
     * Two instances with the same code are equal even when their messages, causes and texts
     * differ; hashCode returns the code to stay consistent.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApiException that = (ApiException) o;
        return code == that.code;
    }

    @Override
    public int hashCode()
    {
        return code;
    }
}
