/*
 * Progress dialog whose animated rain spinner is driven by a Runnable that keeps reposting itself
 * on the spinner view. While the state is GOING, the animation restarts every 2800 ms.
 * finishWithMessage moves a showing dialog to WRAPPING; the next tick shows the pending message,
 * and 500 ms later the dialog dismisses itself. dismiss runs the stored onDone callback once.
 */
package com.dorvetec.tigomoney.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import hn.tigo.mfsapp.R;

public class ProgressDialog extends Dialog {
    Context context;
    TextView messageView;
    /**
     * Written by finishWithMessage and read by the spinner Runnable; used only in the WRAPPING
     * state.
     */
    volatile String pendingMessage;
    volatile Runnable onDone;
    /**
     * Read on every tick of the spinner loop; DONE ends the loop.
     */
    volatile ProgressState state = ProgressState.GOING;

    public ProgressDialog(Context context, String message) {
        super(context, R.style.Theme_Tigo_Dialog_Progress);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tigomoney_dialog_progress);
        // set dialog message
        messageView = findViewById(R.id.text);
        messageView.setText(message);
    }

    public void resetState() {
        // Allows another GOING cycle after an earlier finish, for a later show.
        state = ProgressState.GOING;
    }

    public void finishWithMessage(final String message, final Runnable onDone) {
        this.onDone = onDone;

        // If finishWithMessage arrives during a 2800 ms wait, the message appears when that wait
        // ends and the dialog closes 500 ms after.
        if (isShowing()) {
            state = ProgressState.WRAPPING;
            pendingMessage = message;
        } else if(this.onDone != null) {
            this.onDone.run();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        state = ProgressState.DONE;
        Runnable done = onDone;
        // Cleared before running, so a second dismiss does not run the callback again.
        onDone = null;
        if (done != null) done.run();

    }

    @Override
    public void show() {
        super.show();

        //setup threading for finish with message
        final AnimatedVectorDrawableCompat rainDrawable = AnimatedVectorDrawableCompat.
                create(context, R.drawable.tmrain_animated_drawable);
        ImageView spinner = findViewById(R.id.spinner);
        // The drawable is created fresh on each show and set on the spinner before the loop
        // starts.
        spinner.setImageDrawable(rainDrawable);

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                rainDrawable.start();
                switch (state) {
                    case GOING:
                        timber.log.Timber.d("TMRAIN GOING repost in 2800ms");
                        // Reposts on the spinner's handler, so the loop lasts as long as the state
                        // stays GOING.
                        spinner.postDelayed(this, 2800);
                        break;
                    case WRAPPING:
                        messageView.setText(pendingMessage);
                        timber.log.Timber.d("TMRAIN WRAPPING repost in 2800ms");
                        spinner.postDelayed(this, 500);
                        // Moves to DONE so the tick 500 ms later dismisses the dialog.
                        state = ProgressState.DONE;
                        break;
                    case DONE:
                        timber.log.Timber.d("TMRAIN DONE");
                        dismiss();
                }
            }
        };

        timber.log.Timber.d("TMRAIN initial START");
        // The first tick runs on the spinner's handler as soon as it is processed.
        spinner.post(r);
    }

    enum ProgressState {
        GOING,
        WRAPPING,
        DONE
    }
}
