package com.dorvetec.tigomoney.viewmodel.state;

/**
 * Asks for the security-code dialog; the flag says the code sent before was wrong.
 */
public class ReceiptDialogData {

    private final boolean codeIncorrect;

    /**
     * The default asks for the dialog without the error state.
     */
    public ReceiptDialogData() {
        this(false);
    }

    public ReceiptDialogData(boolean codeIncorrect) {
        this.codeIncorrect = codeIncorrect;
    }

    /**
     * Returns the same flag as isCodeIncorrect.
     */
    public boolean getContent() {
        return codeIncorrect;
    }

    public boolean isCodeIncorrect() {
        return codeIncorrect;
    }
}
