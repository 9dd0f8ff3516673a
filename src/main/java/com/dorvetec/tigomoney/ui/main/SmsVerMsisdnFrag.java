/*
 * Msisdn entry screen. A continue tap trims and validates the typed number, swaps the button for a
 * progress bar and asks the status service for that number's status. A result goes to the main
 * activity and a failure to an error dialog. The busy flag and the button and progress swap are
 * set before the request and undone in onFinish, which doFinally runs after success, error or
 * disposal. onStop disposes the pending subscription.
 */
package com.dorvetec.tigomoney.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.dorvetec.tigomoney.services.MsisdnStatusService;
import com.dorvetec.tigomoney.status.MsisdnStatusResponse;
import com.dorvetec.tigomoney.ui.JuvoDialogs;
import com.dorvetec.tigomoney.util.JuvoPhone;
import com.dorvetec.tigomoney.verification.RepositoryFactory;

import io.reactivex.disposables.Disposable;

import hn.tigo.mfsapp.R;

/**
 * Root of the main flow: the user enters or confirms the msisdn, the number is verified by the SMS
 * the server sends, and the resulting account status goes to MainActivity.onStatusResult.
 */
public class SmsVerMsisdnFrag extends BaseMainFrag {

  private final MsisdnStatusService msisdnStatusService = RepositoryFactory.getMsisdnStatusRepository();

  private EditText mMsisdnText;
  private Button mContinueButton;
  private ProgressBar mLoading;
  private Disposable subscription;
  private boolean busy;

  public SmsVerMsisdnFrag() {
    name = "Startup-SmsVerifyMsisdn";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.main_smsver_msisdn_frag, container, false);
    mMsisdnText = v.findViewById(R.id.smsver_msisdn);
    mContinueButton = v.findViewById(R.id.continue_button);
    mLoading = v.findViewById(R.id.loading_pbar);
    Bundle args = getArguments();
    // A msisdn passed in under ARG_MSISDN prefills the field; with no arguments or no such key the
    // field stays as inflated.
    if (args != null && args.getString("ARG_MSISDN") != null) {
      mMsisdnText.setText(args.getString("ARG_MSISDN"));
    }
    mContinueButton.setOnClickListener(button -> onContinue());
    return v;
  }

  void onContinue() {
    // isInputValid reads the field again through getPin, so the number checked and the number sent
    // are the same trimmed text.
    final String msisdn = getPin();
    if (!isInputValid()) {
      JuvoDialogs.showAlert(getActivity(), R.string.error_dialog_title, R.string.error_invalid_number);
      return;
    }
    hideKeyboard(mMsisdnText);
    // The busy flag and the swapped widgets are only reset in onFinish, so every request must end
    // in it; a second tap cannot start another request while the button is hidden.
    busy = true;
    mContinueButton.setVisibility(View.GONE);
    mLoading.setVisibility(View.VISIBLE);
    // doFinally calls onFinish only after onStatus or onStatusError has returned, so the button
    // stays hidden while the activity handles the result.
    subscription = msisdnStatusService.getMsisdnStatusByMsisdn(msisdn)
        .doFinally(this::onFinish)
        .subscribe(this::onStatus, this::onStatusError);
  }

  private void onStatus(MsisdnStatusResponse response) {
    getMainActivity().onStatusResult(response);
  }

  private void onStatusError(Throwable throwable) {
    JuvoDialogs.showErrorDialog(getActivity(), throwable, R.string.error_backend_error);
  }

  @Override
  String getPin() {
    // Before onCreateView has run the field is null and this returns an empty string instead of
    // failing.
    return mMsisdnText == null ? "" : mMsisdnText.getText().toString().trim();
  }

  @Override
  boolean isInputValid() {
    return JuvoPhone.isValidMsisdn(getPin());
  }

  @Override
  public boolean isBusy() {
    return busy;
  }

  @Override
  void restoreField(String value) {
    mMsisdnText.setText(value);
  }

  @Override
  protected void onFinish() {
    busy = false;
    // The widgets are null until onCreateView runs; this check on the button alone assumes
    // mLoading is set whenever mContinueButton is.
    if (mContinueButton != null) {
      mContinueButton.setVisibility(View.VISIBLE);
      mLoading.setVisibility(View.GONE);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Disposing here cancels a request still pending when the screen stops. doFinally still runs
    // onFinish and restores the button, but neither onStatus nor onStatusError is called.
    disposeAll(subscription);
  }
}
