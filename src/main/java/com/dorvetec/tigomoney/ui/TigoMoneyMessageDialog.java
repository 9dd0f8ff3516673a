/*
 * Untitled, non-cancelable message dialog with two buttons, a welcome line, a body and an image,
 * which reports the user's choice to a ProgressCallback. Views are bound in onCreate, which runs
 * when the dialog is first shown, so showMessage and showTextMessage skip any view not yet bound
 * but still store buttonCode. The left button passes that stored code to onProgress and the right
 * button calls onComplete; each then dismisses.
 */
package com.dorvetec.tigomoney.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.ui.main.ProgressCallback;

import hn.tigo.mfsapp.R;

import timber.log.Timber;

public class TigoMoneyMessageDialog extends Dialog {

    /**
     * Taken from the activity when it implements ProgressCallback, and setListener can replace it.
     * It must be non-null before a button is clicked.
     */
    ProgressCallback listener;
    private int buttonResult;

    public TigoMoneyMessageDialog(Activity activity) {
        super(activity);
        if (activity instanceof ProgressCallback)
            listener = (ProgressCallback) activity;
    }

    /**
     * Requires the views to be bound, so call it only after the dialog has been shown.
     */
    public void hideWelcomeMessage() {
        mWelcomeMessage.setVisibility(View.GONE);
    }

    @BindView(R.id.left_button)
    Button mLeftButton;
    @BindView(R.id.right_button) Button mRightButton;
    @BindView(R.id.welcome_message) TextView mWelcomeMessage;
    @BindView(R.id.body_message) TextView mBodyMessage;
    @BindView(R.id.image)
    ImageView mImage;

    /**
     * The body keeps its spans, and LinkMovementMethod makes its links tappable.
     */
    public void showMessage(String leftButtonText, String rightButtonText, String welcomeMessage, Spannable bodyMessage, int buttonCode ) {
        if (mLeftButton != null)
            mLeftButton.setText(leftButtonText);
        if (mRightButton != null)
            mRightButton.setText(rightButtonText);
        if (mWelcomeMessage != null)
            mWelcomeMessage.setText(welcomeMessage);
        if (mBodyMessage != null) {
            mBodyMessage.setText(bodyMessage);
            mBodyMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Stored for leftButtonClicked; the latest call wins.
        buttonResult = buttonCode;
    }

    public void showTextMessage(String leftButtonText, String rightButtonText, String welcomeMessage, String bodyMessage, int
            buttonCode) {
        if (mLeftButton != null)
            mLeftButton.setText(leftButtonText);
        if (mRightButton != null)
            mRightButton.setText(rightButtonText);
        if (mWelcomeMessage != null)
            mWelcomeMessage.setText(welcomeMessage);
        if (mBodyMessage != null)
            mBodyMessage.setText(bodyMessage);
        buttonResult = buttonCode;
    }

    public void setListener(ProgressCallback callBack) {
        listener = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View dialogView = View.inflate(getContext(), R.layout.tigo_money_message_dialog, null);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(dialogView);
        ButterKnife.bind(this, dialogView);
        // With both set to false, only the two buttons close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    /**
     * Same precondition as hideWelcomeMessage: mImage is null until onCreate.
     */
    public void setImageResource(int resourceId) {
        mImage.setImageResource(resourceId);
    }

    @OnClick(R.id.right_button)
    void rightButtonClicked(Button button) {
        Timber.d("Right button clicked");
        listener.onComplete();
        dismiss();
    }

    @OnClick(R.id.left_button)
    void leftButtonClicked(Button button) {
        Timber.d("Left button clicked");
        // Example: after showTextMessage(..., 3), a left click calls onProgress(3).
        listener.onProgress(buttonResult);
        dismiss();
    }
}
