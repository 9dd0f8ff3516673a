/*
 * Collects the remaining identity details for a remittance payout: address fields, an occupation
 * choice and a document expiration date, shown alongside the customer's name and the amount.
 * onCreate starts a KycViewModel with the provider, transaction references and KYC level from the
 * arguments. onViewCreated subscribes to the view model's LiveData streams, and those streams fill
 * the spinner and labels, show progress, mark invalid fields and report the submit result.
 * Submitting passes the three text fields to the view model, while the occupation and date are
 * pushed to it as soon as they are picked. A successful update replaces the back stack with the
 * remittance preview.
 */
package com.dorvetec.tigomoney.ui.home;

import android.app.DatePickerDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.dorvetec.tigomoney.model.IdentityProfile;
import com.dorvetec.tigomoney.model.Provider;
import com.dorvetec.tigomoney.model.TransactionInfo;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.ui.ProgressDialog;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.DateUtils;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.FactoryRegistry;
import com.dorvetec.tigomoney.util.TextInputHelper;
import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.viewmodel.KycViewModel;
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;

import hn.tigo.mfsapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class RemittanceKycFrag extends JuvoFragment {

  /**
   * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
   * keys.
   */
  private static final String ARG_PROVIDER = "imt_provider";
  private static final String ARG_REFERENCES = "imt_reference";
  private static final String ARG_KYC_LEVEL = "IMT_KYC_LEVEL";

  @BindView(R.id.national_id) TextView nationalId;
  @BindView(R.id.expiration_date) TextView expirationDate;
  @BindView(R.id.occupation_dropdown) Spinner occupationSpinner;
  @BindView(R.id.date_picker) View datePicker;
  @BindView(R.id.expiration_date_label) TextView expirationDateLabel;
  @BindView(R.id.occupation) View occupation;
  @BindView(R.id.occupation_label) TextView occupationLabel;
  @BindView(R.id.amount) TextView amount;
  @BindView(R.id.street_layout) TextInputLayout streetLayout;
  @BindView(R.id.neighborhood_layout) TextInputLayout neighborhoodLayout;
  @BindView(R.id.polygon_layout) TextInputLayout polygonLayout;

  KycViewModel viewModel;
  ProgressDialog progressDialog;
  private final Tracker logger = FactoryRegistry.getFactory();

  /**
   * The only path that supplies the arguments onCreate requires, because a missing provider or
   * reference makes onCreate throw.
   */
  public static RemittanceKycFrag newInstance(Provider selectedProvider,
      TransactionInfo references, int kycLevel) {
    Bundle arguments = new Bundle();
    arguments.putParcelable(ARG_PROVIDER, selectedProvider);
    arguments.putParcelable(ARG_REFERENCES, references);
    arguments.putInt(ARG_KYC_LEVEL, kycLevel);
    RemittanceKycFrag fragment = new RemittanceKycFrag();
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Maps each occupation to its display string. UNKNOWN becomes a single space, not an empty
   * string, so the spinner row still has text. An enum constant that matches none of the cases
   * falls through the switch and reaches the RuntimeException.
   */
  private String occupationText(IdentityProfile.Occupation occupation) {
    switch (occupation) {
      case EMPLEADO:
        return getString(R.string.remittance_kyc_empleado);
      case ESTUDIANTE:
        return getString(R.string.remittance_kyc_estudiante);
      case COMERCIANTE:
        return getString(R.string.remittance_kyc_comerciante);
      case DESEMPLEADO:
        return getString(R.string.remittance_kyc_desempleado);
      case UNKNOWN:
        return " ";
    }
    throw new RuntimeException("No string res for occupation");
  }

  /**
   * The DatePicker month is zero-based (January is 0), and it is passed to the view model
   * unchanged.
   */
  private void onDateSet(DatePicker view, int year, int month, int day) {
    viewModel.setExpirationDate(year, month, day);
  }

  /**
   * The dialog state is reset before each show because the same ProgressDialog instance is reused
   * for every loading cycle.
   */
  private void showProgress(Boolean loading) {
    if (loading) {
      progressDialog.resetState();
      progressDialog.show();
    } else {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The view model is scoped to this fragment, so it keeps its state across configuration
    // changes and start is given the same arguments again.
    viewModel = ViewModelProviders.of(this, new ViewModelFactory()).get(KycViewModel.class);
    Bundle arguments = getArguments();
    // noinspection ConstantConditions.
    viewModel.start(
        Objects.requireNonNull(arguments.getParcelable(ARG_PROVIDER)),
        Objects.requireNonNull(arguments.getParcelable(ARG_REFERENCES)),
        arguments.getInt(ARG_KYC_LEVEL, -1));
    progressDialog = new ProgressDialog(getContext(), getString(R.string.progress_mesg));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.remittance_kyc_fragment, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dismisses the dialog with the view so it is not left showing after the view is gone.
    progressDialog.dismiss();
  }

  @Override
  public void onStart() {
    super.onStart();
    ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.remittance_number_title));
    logger.screen("KyC update request info");
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Observation starts here rather than in onCreate because the observers use the view lifecycle
    // owner and touch views bound in onCreateView.
    observeViewModel();

    TextInputHelper.clearErrorOnChange(streetLayout);
    TextInputHelper.clearErrorOnChange(neighborhoodLayout);
    TextInputHelper.clearErrorOnChange(polygonLayout);

    // Keeps the drop-down list as wide as the spinner itself by copying the new width on every
    // layout pass.
    occupationSpinner.addOnLayoutChangeListener((
        v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
      occupationSpinner.setDropDownWidth(right - left);
    });
  }

  @OnClick(R.id.info_button) void showInfo() {
    new AlertDialog.Builder(getJuvoActivityOrNull(), R.style.Theme_Tigo_Dialog_Alert)
        .setTitle(R.string.remmitance_kyc_info_dialog_title)
        .setMessage(R.string.remmitance_kyc_info_dialog_message)
        .setPositiveButton(R.string.remmitance_kyc_info_dialog_close, (dialog, which) -> {
          dialog.dismiss();
        })
        .show();
  }

  /**
   * Opens at endDate when no date has been chosen and at startDate otherwise. endDate is always
   * the earliest selectable day. For example, with no date set, the dialog opens on the minimum
   * date itself.
   */
  private void showDatePicker(Date date, KycViewModel.DateRange dateRange, View view) {
    Date startDate = date == null ? dateRange.endDate : dateRange.startDate;
    Calendar startDateCal = Calendar.getInstance();
    startDateCal.setTime(startDate);

    DatePickerDialog dialog = new DatePickerDialog(
        getJuvoActivityOrNull(),
        R.style.Theme_Tigo_Dialog,
        this::onDateSet,
        startDateCal.get(Calendar.YEAR),
        startDateCal.get(Calendar.MONTH),
        startDateCal.get(Calendar.DAY_OF_MONTH));
    dialog.getDatePicker().setMinDate(dateRange.endDate.getTime());
    dialog.show();
  }

  @OnClick(R.id.submit_data) void submitClicked() {
    // Stops when the session needs refreshing; onTokenRefreshSuccess calls this method again once
    // the token is renewed.
    if (!checkSessionAndRefresh(null)) return;

    viewModel.updateKyc(
        TextInputHelper.getText(streetLayout),
        TextInputHelper.getText(neighborhoodLayout),
        TextInputHelper.getText(polygonLayout));
  }

  /**
   * Clears the activity's back stack before showing the preview, so the preview is pushed onto an
   * empty stack.
   */
  private void openPreview(TransactionInfo references, Provider provider) {
    HomeActivity activity = (HomeActivity) getJuvoActivityOrNull();
    activity.clearBackStack();
    activity.showFragment(RemittancePreviewFrag.newInstance(references, provider));
  }

  private void observeViewModel() {
    LifecycleOwner viewLifecycleOwner =
        getViewLifecycleOwner();
    // Every stream is bound to the view lifecycle, so the observers are removed when the view is
    // destroyed and are added again by the next onViewCreated.
    viewModel.observeLoading().observe(viewLifecycleOwner, this::showProgress);

    viewModel
        .observeDocumentTypeOptions()
        .observe(viewLifecycleOwner, this::showOccupations);
    viewModel.observeDateRange().observe(viewLifecycleOwner, this::showPersonInfo);
    viewModel.observeValidationState().observe(viewLifecycleOwner, this::applyFieldErrors);
    viewModel
        .observeKycResult()
        .observe(viewLifecycleOwner, this::observeKycUpdate);
  }

  private void observeKycUpdate(ValueEvent<KycViewModel.KycRequest> kycResult) {
    // Sends a successful KycRequest to onKycUpdated and an ApiException to onKycFailed.
    kycResult.handle(this::onKycUpdated, this::onKycFailed);
  }

  private void onKycFailed(ApiException error) {
    logger.screen("KyC update FAILED");
    ErrorHandler.from(getJuvoActivityOrNull()).handleGenericError(error);
  }

  private void onKycUpdated(KycViewModel.KycRequest kycRequest) {
    logger.screen("KyC update OK");
    openPreview(kycRequest.kycProfile, kycRequest.journey);
  }

  private void applyFieldErrors(KycViewModel.ValidationState validationState) {
    TextInputHelper.showError(streetLayout, !validationState.hasStreet);
    TextInputHelper.showError(neighborhoodLayout, !validationState.hasNeighborhood);
    TextInputHelper.showError(polygonLayout, !validationState.hasPolygon);
    // DST_IN keeps the background's own pixels, scaled only by the tint's alpha, so the error
    // color does not show. SRC_IN fills the background's shape with the error color. The tint
    // color is set to error in both cases, and the mode alone decides whether it shows.
    PorterDuff.Mode dateMode = validationState.hasDate ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN;
    DrawableCompat.setTintMode(datePicker.getBackground(), dateMode);
    DrawableCompat.setTint(datePicker.getBackground(),
        getResources().getColor(R.color.error));
    expirationDateLabel.setTextColor(
        getResources().getColor(validationState.hasDate ? R.color.text: R.color.error));

    // The occupation box follows the same tint scheme, driven by documentTypeSelected.
    PorterDuff.Mode docMode = validationState.documentTypeSelected ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN;
    DrawableCompat.setTintMode(occupation.getBackground(), docMode);
    DrawableCompat.setTint(occupation.getBackground(),
        getResources().getColor(R.color.error));
    occupationLabel.setTextColor(
        getResources().getColor(validationState.documentTypeSelected ? R.color.text: R.color.error));
  }

  void showOccupations(KycViewModel.DocumentTypeOptions options) {
    List<String> descriptions = new ArrayList<>();
    // The types list is also captured by the selection listener, so spinner position i always maps
    // back to types.get(i).
    List<IdentityProfile.Occupation> types = options.documentTypes;
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, n = types.size(); i < n; i += 1) {
      descriptions.add(occupationText(types.get(i)));
    }

    //noinspection ConstantConditions
    ArrayAdapter<String> occupationAdapter = new ArrayAdapter<>(
        getContext(), R.layout.item_occupation_drop_down, descriptions);
    occupationSpinner.setAdapter(occupationAdapter);
    // indexOf uses equals and returns -1 when the selected type is not in the list.
    occupationSpinner.setSelection(types.indexOf(options.selectedDocumentType));
    occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        viewModel.setDocumentType(types.get(position));
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  /**
   * Runs on every date-range emission and replaces the click listener, so the picker always opens
   * with the newest date and range. A null startDate clears the expiration text.
   */
  void showPersonInfo(KycViewModel.DateRange dateRange) {
    nationalId.setText(dateRange.customerName);
    amount.setText(CurrencyFormatter.formatCents(dateRange.amount));
    Date date = dateRange.startDate;
    expirationDate.setText(date == null ? null : DateUtils.format(date));
    datePicker.setOnClickListener(v -> showDatePicker(date, dateRange, v));
  }

  // Retries the submission once the session token has been refreshed.
  @Override
  public void onTokenRefreshSuccess(String action) {
    submitClicked();
  }
}
