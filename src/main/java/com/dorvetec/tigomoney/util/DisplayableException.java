package com.dorvetec.tigomoney.util;

/**
 * An error whose message is meant for the user; JuvoDialogs.showErrorDialog shows it as the body.
 */
public class DisplayableException extends Exception {

    /**
     * The message is shown to the user unchanged, so it must be text the user can read.
     */
    public DisplayableException(String message) {
        super(message);
    }
}
