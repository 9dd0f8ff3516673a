/*
 * Static helpers that show single-button alert dialogs built from resource ids, char sequences or
 * a thrown error. Most entry points funnel into buildDialog, which skips an empty title or
 * message, attaches the caller's OK listener and optional dismiss listener, and after showing
 * makes links in the message clickable. showMessageDialog builds its own dialog without
 * buildDialog's context checks. showErrorDialog picks its text from connectivity and the error
 * type, then hands it to the same path.
 */
package com.dorvetec.tigomoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.DisplayableException;
import com.dorvetec.tigomoney.util.NetworkUtils;
import com.dorvetec.tigomoney.util.analytics.Analytics;

import hn.tigo.mfsapp.R;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

public class JuvoDialogs {
    /**
     * A resource id of 0 means none and yields null rather than a lookup.
     */
    private static String getStringOrNull(Context context, int resid) {
        return resid == 0? null : context.getString(resid);
    }

    public static void showAlert(Context context, int title, int body) {
        showSimpleDialog(context, getStringOrNull(context, title), getStringOrNull(context, body));
    }

    /**
     * With cancelable false, the back key and outside taps do not close the dialog.
     */
    public static void showConfirm(Context context, int title, int body, DialogInterface.OnClickListener listener, boolean
            cancelable) {
        buildDialog(context, getStringOrNull(context, title), getStringOrNull(context, body), listener, null,
                cancelable);
    }

    /**
     * The only entry point that can attach a dismiss listener; the body keeps its spans because it
     * is passed as a CharSequence.
     */
    public static void showSpannableConfirm(Context context, int title, SpannableString body, DialogInterface.OnClickListener
            listener, DialogInterface.OnDismissListener dismiss, boolean
            cancelable) {
        buildDialog(context, getStringOrNull(context, title), body, listener, dismiss, cancelable);
    }

    public static void showTermsDialog(Context context, int title, CharSequence message) {
        buildDialog(context, getStringOrNull(context, title), message,
                (dialog, which) -> {
                    // The event is logged before cancel, once per OK tap.
                    Analytics.trackEvent(context, "Terms and conditions ok");
                    dialog.cancel();
                }, null, true);
    }


    private static void showSimpleDialog(Context context, CharSequence title, CharSequence message) {
        buildDialog(context, title, message, (dialog, which) -> dialog.cancel(), null, true);
    }

    private static void buildDialog(Context context, CharSequence title, CharSequence message,
                                    DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismiss, boolean
                                            cancelable) {
        // AlertDialog needs an activity window; with any other context the call is logged and
        // nothing is shown.
        if (!(context instanceof Activity)) {
            timber.log.Timber.w("JuvoDialog.makeDialog dialog builder requires activity context");
            return;
        }

        // A finishing activity is also skipped, so no dialog is attached to a window that is going
        // away.
        if (((Activity)context).isFinishing()) {
            timber.log.Timber.w("JuvoDialog.makeDialog activity is finishing");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!CharSequences.isEmpty(title))
            builder.setTitle(title);
        if (!CharSequences.isEmpty(message))
            builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setCancelable(cancelable);
        if (dismiss != null) {
            builder.setOnDismissListener(dismiss);
        }

        // findViewById is called on the shown dialog because its content views are created when it
        // is shown.
        AlertDialog dialog = builder.show();
        // Make links in the body message clickable
        View textView = dialog.findViewById(android.R.id.message);
        if (textView instanceof TextView) {
            ((TextView)textView).setMovementMethod(LinkMovementMethod.getInstance());
            // A click on the message view dismisses the dialog, in addition to the link handling
            // set above.
            textView.setOnClickListener(view -> dialog.dismiss());
        }
    }


    /**
     * Unlike the buildDialog path, there is no Activity or finishing check here, and tapping the
     * text does not dismiss.
     */
    public static void showMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!CharSequences.isEmpty(title))
            builder.setTitle(title);
        if (!CharSequences.isEmpty(message))
            builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.show();
        View textView = dialog.findViewById(android.R.id.message);
        if (textView instanceof TextView)
            ((TextView)textView).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * def is the string resource used when no other text was chosen.
     */
    public static void showErrorDialog(Context context, Throwable throwable, int def) {
        String body = null;
        // Worked cases: offline gives the not-connected message whatever the error. Online with a
        // DisplayableException shows its message. Online with an InterruptedIOException, a
        // SocketTimeoutException, or an SSLException whose message contains "timed out" also gives
        // the not-connected message. Online with any other error, for example a plain IOException,
        // leaves body null and falls through to def.
        if (NetworkUtils.isConnected(context)) {
            if (throwable instanceof DisplayableException) {
                body = ((DisplayableException)throwable).getMessage();
            } else if ((throwable instanceof InterruptedIOException || throwable instanceof SocketTimeoutException)
                    || (throwable instanceof SSLException && throwable.getMessage() != null && throwable.getMessage().contains("timed out"))) {
                body = context.getString(R.string.error_not_connected_msg);
            }
        } else {
            body = context.getString(R.string.error_not_connected_msg);
        }

        // This covers every case above that set no text.
        if (CharSequences.isEmpty(body)) {
            body = context.getString(def);
        }
        // The title is empty, so buildDialog's isEmpty check leaves it unset and only the body
        // shows.
        JuvoDialogs.showSimpleDialog(context, "", body);
    }

}
