package com.dorvetec.tigomoney.session;

/**
 * Holds three negative error codes, defaulting to -7, -8 and -9, behind getters and setters on a
 * singleton; because the fields are static, a setter call changes the value for every caller in
 * the process.
 */
public final class ErrorCodes {

    public static final ErrorCodes INSTANCE = new ErrorCodes();
    private static int CASTING_ERROR = -7;
    private static int EXPIRATION_DATE_ERROR = -8;
    private static int UNKNOWN_ERROR = -9;

    private ErrorCodes() {
    }

    public final int getCASTING_ERROR() {
        return CASTING_ERROR;
    }

    public final int getEXPIRATION_DATE_ERROR() {
        return EXPIRATION_DATE_ERROR;
    }

    public final int getUNKNOWN_ERROR() {
        return UNKNOWN_ERROR;
    }

    public final void setCASTING_ERROR(int value) {
        CASTING_ERROR = value;
    }

    public final void setEXPIRATION_DATE_ERROR(int value) {
        EXPIRATION_DATE_ERROR = value;
    }

    public final void setUNKNOWN_ERROR(int value) {
        UNKNOWN_ERROR = value;
    }

}
