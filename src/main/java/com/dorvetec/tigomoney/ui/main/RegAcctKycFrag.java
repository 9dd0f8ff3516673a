/*
 * A registration step that collects a national ID and a date of birth split into day, month and
 * year fields, then checks them with the auth repository's KYC call before moving to terms. Status
 * and msisdn arrive as fragment arguments and are required. Watchers and a key listener move focus
 * between the date fields, and they keep continue enabled only while an ID is entered and the date
 * string is complete. Continue then checks the date range, logs analytics and subscribes to
 * getKyc. A response carrying a name stores first and last name in SessionData, and the ID and
 * date are passed on to the terms fragment.
 */
package com.dorvetec.tigomoney.ui.main;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model2.ApiResponse;
import com.dorvetec.tigomoney.data.dao.remote.KycData;
import com.dorvetec.tigomoney.verification.AuthRepository;
import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.DateUtils;
import com.dorvetec.tigomoney.util.JuvoPhone;
import com.dorvetec.tigomoney.util.analytics.Analytics;
import com.dorvetec.tigomoney.navigation.NavigationController.NavigationNode;
import com.dorvetec.tigomoney.ui.JuvoDialogs;

import io.reactivex.disposables.Disposable;

import hn.tigo.mfsapp.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Responsible for gathering cedula and birthdate.
 */
public class RegAcctKycFrag extends BaseMainFrag {

  private final AuthRepository authRepository = RepositoryFactory.getAuthRepository();

  @BindView(R.id.kyc_subtitle) TextView mSubtitle;
  @BindView(R.id.kyc_cedula) EditText mCedulaText;
  @BindView(R.id.continue_button) Button mContinueButton;
  @BindView(R.id.loading_pbar) ProgressBar mLoading;
  @BindView(R.id.kyc_dob_error_msg) TextView mDobErrorMsg;
  @BindViews({
      R.id.kyc_dob_day_field, R.id.kyc_dob_month_field, R.id.kyc_dob_year_field
  }) List<EditText> mDateFields;

  /**
   * Holds the running KYC request so that onStop can hand it to disposeAll.
   */
  private Disposable subscription;

  private MainActivity.Status2 status;
  private String msisdn;

  private Context context;
  private Unbinder unbinder;

  /**
   * Makes delete in an empty date field act on the field before it. On key down it moves focus
   * back by the field's index tag and removes that field's last character; delete in an empty
   * month field with day "21" leaves day "2" focused, cursor at the end. Returning false lets
   * normal delete handling still run.
   */
  private View.OnKeyListener keyListener = new View.OnKeyListener() {
    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
      if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
        EditText et = (EditText) v;
        final CharSequence text = et.getText();
        boolean isEmpty = CharSequences.isEmpty(text);
        if (isEmpty) {
          // Tags 0 to 2 are set in onCreateView, and the day field, tagged 0, has no field before
          // it.
          int i = (Integer) v.getTag();
          if (i > 0) {
            et = mDateFields.get(i - 1);
            et.requestFocus();
            final int len = et.length();
            if (len > 0) {
              et.setText(et.getText().toString().substring(0, len - 1));
              moveCursorToEnd(et);
            }
          }
        }
      }

      // Updates the button on key up, after the delete has taken effect.
      if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
        updateContinueState();
      }
      return false;
    }
  };

  private void moveCursorToEnd(final EditText et) {
    timber.log.Timber.d("cursorPush  et: %s i: %s", et.getText().toString(), et.getTag());
    et.setSelection(et.length());
  }

  /**
   * Moves the cursor to the end on every touch, so typed characters are appended rather than
   * inserted mid-field.
   */
  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        moveCursorToEnd((EditText) v);
      }
      return false;
    }
  };

  public RegAcctKycFrag() {
    name = "Startup-EnterCedulaDob";
  }

  /**
   * A full date such as "1990-05-21" is 10 characters; a one-digit day or month, as in
   * "1990-5-21", gives 9 and counts as incomplete.
   */
  private boolean isDobComplete() {
    final String dob = buildDob();
    return dob.length() >= 10;
  }

  /**
   * Rejects a date that parses to null, falls after the current moment, or falls more than 200
   * years before it; a NullPointerException while checking also returns false.
   */
  private boolean isDobValid() {
    try {
      final Date dob = DateUtils.parseDate(buildDob());
      if (dob == null) {
        return false;
      }
      Calendar now = GregorianCalendar.getInstance();
      if (dob.after(now.getTime())) {
        return false;
      }
      // now is moved back 200 years and reused as the lower bound.
      now.add(Calendar.YEAR, -200);
      if (dob.before(now.getTime())) {
        return false;
      }
    } catch (NullPointerException npe) {
      timber.log.Timber.w("isValid NullPointerException: %s", npe.getMessage());
      return false;
    }
    return true;
  }

  private boolean hasCedula() {
    return mCedulaText.getText().length() > 0;
  }

  private void onRequestStart(final Disposable disposable) throws Exception {
    showLoading();
  }

  private void onKycError(final Throwable throwable) throws Exception {
    JuvoDialogs.showErrorDialog(context, throwable, R.string.error_invalid_dob_or_ntnlid);
  }

  private void onKycSuccess(final String natlId, final String dob, final ApiResponse kycResponse) throws Exception {
    handleKycResponse(kycResponse, natlId, dob);
  }

  private void onKycFailure(final Throwable throwable) throws Exception {
    onFailure();
  }

  /**
   * Watches one field. When field reaches maxLen characters, focus jumps to nextView. If either is
   * null, the field never moves focus.
   */
  private TextWatcher createFieldWatcher(final EditText field, final int maxLen, final View nextView) {
    return new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        timber.log.Timber.d("onTextChanged s:%s start:%d count:%d", s.toString(), start, count);
        if (field != null && nextView != null && field.getText().length() >= maxLen) {
          nextView.requestFocus();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Every edit, including in the ID field, recomputes whether continue is enabled.
        updateContinueState();
      }
    };
  }

  private void setDobErrorVisible(boolean isDobValid) {
    mDobErrorMsg.setVisibility(isDobValid ? View.GONE : View.VISIBLE);
  }

  private void showLoading() {
    mContinueButton.setVisibility(View.GONE);
    mLoading.setVisibility(View.VISIBLE);
  }

  /**
   * Enables continue only for a non-empty ID and a complete date string; the date range is checked
   * when continue is tapped.
   */
  private void updateContinueState() {
    boolean dobValid = isDobValid();
    mContinueButton.setEnabled(hasCedula() && isDobComplete());
  }

  /**
   * Joins the fields as year-month-day from mDateFields indexes 2, 1 and 0; day "21", month "05"
   * and year "1990" give "1990-05-21".
   */
  private String buildDob() {
    StringBuilder dob = new StringBuilder(10);
    dob.append(mDateFields.get(2).getText().toString());
    dob.append("-");
    dob.append(mDateFields.get(1).getText().toString());
    dob.append("-");
    dob.append(mDateFields.get(0).getText().toString());
    timber.log.Timber.d("buildDisplayBirthdate: %s", dob.toString());
    return dob.toString();
  }

  /**
   * Builds the arguments that onCreateView requires; without a status and an msisdn, the fragment
   * throws when its view is created.
   */
  public static Bundle createArgs(MainActivity.Status2 status, String msisdn) {
    return new RegistrationArgs.RegistrationArgsBuilder()
        .withStatus(status)
        .withMsisdn(msisdn)
        .getBundle();
  }

  /**
   * Handles three outcomes. An unsuccessful response shows the server's error message and calls
   * onFailure. A successful one with no data, or with both names null, shows a generic account
   * error, calls onFailure and hides the keyboard. Otherwise the names go to SessionData and the
   * flow moves to terms.
   */
  void handleKycResponse(ApiResponse<KycData> kycResponse, String natlId, String dob) {
    if (kycResponse.isSuccessful() == false) {
      Analytics.newEventBuilder(context, "Registration DOB_ID provided fail")
          .put("msisdn", msisdn)
          .put("is", natlId)
          .put("dob", dob)
          .put("error", kycResponse.error)
          .send();
      JuvoDialogs.showMessageDialog(context, null, kycResponse.error.error().message());
      onFailure();

      return;
    }

    KycData resp = kycResponse.data;
    if (resp == null || (resp.getFirstName() == null && resp.getLastName() == null)) {
      Analytics.newEventBuilder(context, "Registration DOB_ID provided fail")
          .put("msisdn", msisdn)
          .put("is", natlId)
          .put("dob", dob)
          .put("error", kycResponse.error)
          .send();
      JuvoDialogs.showMessageDialog(context, null,
          getString(R.string.error_creating_acct_call611));
      onFailure();
      hideKeyboard(getView());
    } else {
      Analytics.newEventBuilder(context, "Registration DOB_ID provided success")
          .put("msisdn", msisdn)
          .put("is", dob)
          .put("dob", dob)
          .send();

      SessionData.setFirstName(resp.getFirstName());
      SessionData.setLastName(resp.getLastName());

      navigateToTerms();
    }
  }

  public void navigateToTerms() {
    // The next screen is looked up by id as a child of this node, and it receives status, msisdn,
    // the date string and the ID.
    NavigationNode terms = getComponent().getChild(R.id.registration_flow_after_kyc);
    getMainActivity().showFragment(terms, RegAcctTermsFrag.createArguments(status, msisdn,
        getSecondaryValue(), getPin()));
  }

  @Override
  public String getPin() {
    // Returns the ID text rather than a PIN, and an empty string once the views are unbound.
    return mCedulaText == null ? "" : mCedulaText.getText().toString();
  }

  @Override
  protected String getSecondaryValue() {
    return mDateFields == null ? "" : buildDob();
  }

  @Override
  public boolean isInputValid() {
    return hasCedula() && isDobComplete() && isDobValid();
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @OnClick(R.id.continue_button)
  void onContinue(Button button) {
    // The date error message is shown or hidden on every tap, before the full validity check
    // decides whether to stop.
    setDobErrorVisible(isDobValid());
    if (!isInputValid()) {
      return;
    }

    Analytics.newEventBuilder(context, "Registration DOB_ID provided")
        .put("msisdn", msisdn)
        .put("dob", getSecondaryValue())
        .put("id", getPin())
        .send();

    if (!isInputValid()) {
      JuvoDialogs.showAlert(context, R.string.error_dialog_title, R.string.error_invalid_dob_or_ntnlid);
      return;
    }

    final String dob = buildDob();
    final String natlId = getPin();

    // The status name is sent in lower case. doOnSubscribe shows the progress bar, and
    // doOnTerminate restores the button on success or error. doOnError shows an error dialog, and
    // the subscriber routes a response to handleKycResponse or an error to onFailure.
    subscription = authRepository.getKyc(msisdn, dob, natlId,
        status.name().toLowerCase())
        .doOnSubscribe(disposable -> onRequestStart(disposable))
        .doOnTerminate(this::onFinish)
        .doOnError(throwable -> onKycError(throwable))
        .subscribe(
            resp -> onKycSuccess(natlId, dob, resp),
            throwable -> onKycFailure(throwable));

    // The host must be a MainActivity or the cast throws.
    showLoading();
    MainActivity host = (MainActivity) getActivity();
    host.onSubmitClick(button);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();

    status = AccountArgs.getStatus(args);
    msisdn = AccountArgs.getMsisdn(args);
    // Both values are expected from createArgs, and the fragment refuses to build its view without
    // them.
    if (status == null || msisdn == null) {
      throw new RuntimeException("This fragment can be created only with arguments provided by createArgs method");
    }

    View v = inflater.inflate(R.layout.main_regacct_kyc_frag, container, false);

    unbinder = ButterKnife.bind(this, v);

    String displayPhone = JuvoPhone.formatToNational(msisdn);
    String text = getString(R.string.regacct_kyc_subtitle, displayPhone);
    SpannableString boldPhone = new SpannableString(text);
    // Bolds the formatted phone number where it appears inside the subtitle text.
    boldPhone.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(displayPhone),
        text.indexOf(displayPhone) + displayPhone.length(), 0);
    mSubtitle.setText(boldPhone);

    EditText day = mDateFields.get(0);
    EditText month = mDateFields.get(1);
    EditText year = mDateFields.get(2);

    // These tags give the key listener each field's index in mDateFields.
    day.setTag(0);
    month.setTag(1);
    year.setTag(2);

    day.setOnKeyListener(keyListener);
    month.setOnKeyListener(keyListener);
    year.setOnKeyListener(keyListener);

    // Day and month pass focus on at 2 characters and year stops at 4 with nowhere to go; the ID
    // watcher only refreshes the button.
    day.addTextChangedListener(createFieldWatcher(day, 2, month));
    month.addTextChangedListener(createFieldWatcher(month, 2, year));
    year.addTextChangedListener(createFieldWatcher(year, 4, null));
    mCedulaText.addTextChangedListener(createFieldWatcher(null, 100, null));

    mContinueButton.setEnabled(false);
    onFinish();

    mCedulaText.setTransformationMethod(null);
    // The ID field accepts at most 13 characters.
    mCedulaText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
    day.setTransformationMethod(null);
    month.setTransformationMethod(null);
    year.setTransformationMethod(null);

    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Focuses the ID field only when the fragment is marked visible to the user.
    if (getUserVisibleHint()) {
      mCedulaText.requestFocus();
    }
  }

  @Override public void onStart() {
    super.onStart();
    Analytics.trackScreen(context, "Registration ID_DOB");
  }

  @Override
  public void onStop() {
    super.onStop();
    disposeAll(subscription);
  }

  @Override
  void restoreField(String value) {
    mCedulaText.setText(value);
  }

  @Override
  protected void restoreSecondaryField(String secondaryValue) {
    // Writes the split parts from the last field backward, so "1990-05-21" puts "1990" in year,
    // "05" in month and "21" in day, undoing buildDob.
    String[] dobParts = CharSequences.split(secondaryValue, "-");
    for (int i = 0; i < dobParts.length; i++) {
      mDateFields.get(mDateFields.size() - 1 - i).setText(dobParts[i]);
    }
  }

  @Override
  protected void onFinish() {
    mContinueButton.setVisibility(View.VISIBLE);
    mLoading.setVisibility(View.GONE);
  }
}
