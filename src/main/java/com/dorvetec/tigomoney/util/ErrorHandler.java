package com.dorvetec.tigomoney.util;

import android.app.Activity;

import com.dorvetec.tigomoney.ui.JuvoDialogs;
import com.dorvetec.tigomoney.verification.ApiException;

import hn.tigo.mfsapp.R;

/**
 * Logs errors and shows them to the user on the given activity. forActivity is the factory; the
 * other factory names used by the screens lead to it.
 */
public class ErrorHandler {

    private final Activity activity;

    private ErrorHandler(Activity activity) {
        this.activity = activity;
    }

    public static ErrorHandler forActivity(Activity activity) {
        return new ErrorHandler(activity);
    }

    public static ErrorHandler from(Activity activity) {
        return forActivity(activity);
    }

    public static ErrorHandler of(Activity activity) {
        return forActivity(activity);
    }

    public static ErrorHandler create(Activity activity) {
        return forActivity(activity);
    }

    public static ErrorHandler getInstance(Activity activity) {
        return forActivity(activity);
    }

    public void logError(Throwable error, String tag) {
        // The tag is used both as the log tag and inside the message. For example, tag "Login"
        // logs "Login failed".
        timber.log.Timber.tag(tag).e(error, "%s failed", tag);
    }

    /**
     * The server's message when it sent one, else the message for the kind of failure.
     */
    public void handleError(Throwable error) {
        // An ApiException with an empty displayMessage takes the generic path, like any other
        // error.
        if (error instanceof ApiException && !CharSequences.isEmpty(((ApiException) error).displayMessage)) {
            handleGenericError((ApiException) error);
        } else {
            handleErrorWithMessage(error, R.string.error_handler_generic_message);
        }
    }

    public void handleErrorWithMessage(Throwable error, int messageId) {
        // When the activity is missing or finishing, no dialog is shown and the error is only
        // dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        JuvoDialogs.showErrorDialog(activity, error, messageId);
    }

    public void handleGenericError(ApiException error) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // This also covers a direct call for an error that carries no display message.
        String message = CharSequences.isEmpty(error.displayMessage)
                ? activity.getString(R.string.error_handler_generic_message)
                : error.displayMessage;
        // The message dialog is shown without a title.
        JuvoDialogs.showMessageDialog(activity, null, message);
    }
}
