/*
 * Builds the first remittance step: a provider picker with a reference-number form, plus optional
 * amount and name fields, all shown as rows of one RecyclerView. A RemittanceViewModel owns the
 * state. Its LiveData streams rebuild the provider list, fill the fields, flag validation errors,
 * open a dialog for choosing the reference type and report the submit result. Submitting reads the
 * field values, converts the amount to cents and sends them to the view model. A successful quote
 * opens either the KYC step or the preview, depending on whether KYC is required. Observation only
 * starts once the session check passes, and it starts again after a token refresh.
 */
package com.dorvetec.tigomoney.ui.home;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.model.FormField;
import com.dorvetec.tigomoney.model.Provider;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.ui.ProgressDialog;
import com.dorvetec.tigomoney.ui.list.SubheaderItem;
import com.dorvetec.tigomoney.ui.list.InputItem;
import com.dorvetec.tigomoney.ui.list.ListItem;
import com.dorvetec.tigomoney.ui.list.ListItemAdapter;
import com.dorvetec.tigomoney.ui.list.ProviderItem;
import com.dorvetec.tigomoney.ui.lvi.LviAdapter;
import com.dorvetec.tigomoney.ui.lvi.LviItem;
import com.dorvetec.tigomoney.ui.lvi.ReferenceTypeItem;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.ErrorHandler;
import com.dorvetec.tigomoney.util.FactoryRegistry;
import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.viewmodel.RemittanceViewModel;
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory;
import com.dorvetec.tigomoney.viewmodel.event.SingleEvent;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;

import hn.tigo.mfsapp.R;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

public class RemittanceNumberFrag extends JuvoFragment {
  @BindView(R.id.imtProviders) RecyclerView providersListView;
  @BindView(R.id.continue_button) Button selectBillButton;

  /**
   * Backs the RecyclerView; each rebuild in showProviders replaces its items, and field changes
   * redraw through it.
   */
  private ListItemAdapter providerAdapter;
  private LviAdapter referenceTypeAdapter;
  private RemittanceViewModel viewModel;
  /**
   * Replaced each time a reference-type choice is offered; onReferenceTypeSelected dismisses the
   * latest instance.
   */
  private Dialog referenceDialog;

  private InputItem referenceField;
  private InputItem amountField;
  private InputItem firstNameField;
  private InputItem lastNameField;

  /**
   * One list instance shared with referenceTypeAdapter; it is cleared and refilled in place so the
   * adapter sees the changes.
   */
  private ArrayList<LviItem> referenceTypes = new ArrayList<>();
  private ProgressDialog progressDialog;
  private Tracker logger = FactoryRegistry.getFactory();

  /**
   * Only the reference field is added when the provider reports details as available. In strict El
   * Salvador mode the reference helper text is set only for the two provider names compared here.
   * The amount is blanked on every rebuild. The name fields are added only outside strict El
   * Salvador mode.
   */
  private void addFormFields(List<ListItem<?>> listItems, Provider provider) {
    listItems.add(new SubheaderItem(getString(R.string.remittance_number_reference_number_subhead)));

    if (CountryRules.ElSalvadorRules.isElSalvadorStrict()) {
      if (provider.name().equals("MoneyGram")) {
        referenceField.setHelperText(getString(R.string.remittance_eight_length_code));
      } else if (provider.name().equals("Western Union")) {
        referenceField.setHelperText(getString(R.string.remittance_ten_length_code));
      }
    }

    listItems.add(referenceField);

    if (provider.isDetailsAvailable()) {
      return;
    }

    listItems.add(new SubheaderItem(getString(R.string.remittance_amount_subhead)));
    amountField.setValue("");
    listItems.add(amountField);

    if (CountryRules.ElSalvadorRules.isNotElSalvadorStrict()) {
      listItems.add(new SubheaderItem(getString(R.string.remittance_first_name_subhead)));
      listItems.add(firstNameField);
      listItems.add(new SubheaderItem(getString(R.string.remittance_last_name_subhead)));
      listItems.add(lastNameField);
    }
  }

  private void showError(ApiException e) {
    ErrorHandler.from(getJuvoActivityOrNull()).handleGenericError(e);
  }

  private void showProgress(Boolean loading) {
    if (loading) {
      progressDialog.resetState();
      progressDialog.show();
    } else {
      progressDialog.dismiss();
    }
  }

  /**
   * The rows are InputItems inside the adapter, so the whole list is notified to redraw their
   * error states.
   */
  private void updateFieldStates(RemittanceViewModel.Validation validationState) {
    referenceField.setErrorVisible(!validationState.formatValid);
    amountField.setErrorVisible(!validationState.amountValid);
    firstNameField.setErrorVisible(!validationState.firstNameValid);
    lastNameField.setErrorVisible(!validationState.lastNameValid);
    providerAdapter.notifyDataSetChanged();
  }

  /**
   * Consumed once, so the reference dialog is not shown again for the same event when the observer
   * reattaches.
   */
  private void observeProviderChanges(SingleEvent<RemittanceViewModel.DataTypes> dataTypes) {
    dataTypes.consume(this::showReferenceDialog);
  }

  private void observeErrors(SingleEvent<ApiException> event) {
    event.consume(this::showError);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = ViewModelProviders.of(this, new ViewModelFactory())
        .get(RemittanceViewModel.class);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.home_remittance_number_frag, container, false);
    ButterKnife.bind(this, view);
    // The progress dialog is recreated with each view and dismissed in onDestroyView.
    progressDialog = new ProgressDialog(getContext(), getString(R.string.progress_mesg));
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    progressDialog.dismiss();
  }

  @OnClick(R.id.continue_button)
  void onClickSubmit(Button button) {
    // Takes focus onto the button first, presumably so the field being edited commits its value
    // before the fields are read.
    button.requestFocus();

    hideKeyboard(button);
    String text = amountField.getValue();

    // Empty amount text becomes 0 cents instead of being parsed.
    long amount = CharSequences.isEmpty(text)
        ? 0
        : CurrencyFormatter.parseCents(text);

    // Outside strict El Salvador mode the name fields are submitted too. In strict mode only the
    // reference and amount are sent, matching the rows addFormFields shows.
    if (CountryRules.ElSalvadorRules.isNotElSalvadorStrict()) {
      viewModel.submitDetails(
          referenceField.getValue(),
          amount,
          firstNameField.getValue(),
          lastNameField.getValue());
    }
    else {
      viewModel.submitAmount(referenceField.getValue(), amount);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    hideKeyboard(getView());
    // The button stays disabled while paused and is enabled again in onResume, so no submit can
    // start from a paused screen.
    selectBillButton.setEnabled(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    selectBillButton.setEnabled(true);
    ((HomeActivity)getActivity()).setBalanceVisible(true);
  }

  @Override
  public void onStart() {
    super.onStart();
    logger.screen("IMT Remittances reference id");
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.remittance_number_title));
    setupReferenceAdapter();
    // The InputItems are created before observeViewModel, because observers that fire right away,
    // such as showProviders and updateFields, need them.
    setupFields();

    observeViewModel();
  }

  private void setupFields() {
    providerAdapter = new ListItemAdapter(getContext());
    providersListView.setAdapter(providerAdapter);

    referenceField = new InputItem(
        InputItem.InputType.NUMERIC,
        getString(R.string.reference_number_is_not_correct),
        getString(R.string.remittance_reference_number_input_prefix));
    amountField = new InputItem(
        InputItem.InputType.AMOUNT,
        getString(R.string.remittance_incorrect_amount),
        getString(R.string.currencyprefix));
    firstNameField = new InputItem(InputItem.InputType.NAME,
        getString(R.string.remittance_first_name_error));
    lastNameField = new InputItem(InputItem.InputType.NAME,
        getString(R.string.remittance_last_name_error));
  }

  private void setupReferenceAdapter() {
    referenceTypeAdapter = new LviAdapter(getContext(), referenceTypes);
  }
  /**
   * If the session needs a refresh, nothing is observed yet; onTokenRefreshSuccess calls this
   * method again afterwards.
   */
  private void observeViewModel() {
    if (!checkSessionAndRefresh(null)) return;

    LifecycleOwner viewLifecycleOwner =
        getViewLifecycleOwner();

    viewModel.observeLoading().observe(viewLifecycleOwner, this::showProgress);
    viewModel
        .observeValidation()
        .observe(viewLifecycleOwner, this::updateFieldStates);
    viewModel
        .getProviderGroups()
        .observe(viewLifecycleOwner, this::showProviders);
    viewModel
        .observeSelectionDetails()
        .observe(viewLifecycleOwner, this::updateFields);
    viewModel.observeSelectedDataType().observe(viewLifecycleOwner, this::applyReferenceType);
    viewModel
        .observeProviderChoices()
        .observe(viewLifecycleOwner, this::observeProviderChanges);
    viewModel
        .observeOrderResults()
        .observe(viewLifecycleOwner, this::observeSubmit);
    viewModel.observeFormResult().observe(viewLifecycleOwner, this::observeErrors);
  }

  private void observeSubmit(ValueEvent<RemittanceViewModel.Quote> quoteValueEvent) {
    quoteValueEvent.handle(this::onReferenceSubmitted, this::onReferenceFailed);
  }

  /**
   * A quote that needs KYC opens RemittanceKycFrag with the quote's level; otherwise it goes
   * straight to the preview. Unlike the KYC step, this path leaves the back stack as it is.
   */
  private void onReferenceSubmitted(RemittanceViewModel.Quote quote) {
    HomeActivity home = (HomeActivity) getJuvoActivityOrNull();
    home.showFragment(quote.kycRequired
        ? RemittanceKycFrag.newInstance(
        quote.provider,
        quote.details,
        quote.kycLevel)
        : RemittancePreviewFrag.newInstance(quote.details, quote.provider));
    logger.screen("IMT Remittances reference id data OK");
  }

  /**
   * A failure is only logged here; the error is shown to the user through observeFormResult.
   */
  private void onReferenceFailed(ApiException exception) {
    logger.screen("IMT Remittances reference id data FAILED");
  }

  /**
   * The reference types are filled before the adapter is attached, so the list first shows the
   * current selection.
   */
  private void showReferenceDialog(RemittanceViewModel.DataTypes dataTypes) {
    referenceDialog = new Dialog(requireContext());
    referenceDialog.setContentView(R.layout.bill_pay_select_reference_dialog_layout);
    ListView listView = referenceDialog.findViewById(R.id.reference_types);
    populateReferenceTypes(dataTypes.types, dataTypes.selectedType);
    listView.setAdapter(referenceTypeAdapter);
    listView.setOnItemClickListener(
        (parent, view, position, id) -> onReferenceTypeSelected(
            dataTypes, parent, view, position, id));
    referenceDialog.show();
  }

  /**
   * Marks the tapped type as selected, tells the view model, then closes the dialog.
   */
  private void onReferenceTypeSelected(RemittanceViewModel.DataTypes dataTypes,
      AdapterView<?> parent, View view, int position, long id) {
    FormField field = dataTypes.types.get(position);
    populateReferenceTypes(dataTypes.types, field);
    viewModel.selectDataType(field);
    referenceDialog.dismiss();
  }

  private void updateFields(RemittanceViewModel.Details details) {
    // The reference field takes details.msisdn; a null value becomes an empty string.
    referenceField.setValue(details.msisdn != null ? details.msisdn : "");
    // A zero or negative amount leaves the field's current text as it is instead of writing 0.
    if (details.amount > 0) {
      amountField.setValue(
          CurrencyFormatter.formatWithoutSymbol(details.amount));
    }
    firstNameField.setValue(details.firstName);
    lastNameField.setValue(details.lastName);
    providerAdapter.notifyDataSetChanged();
  }

  /**
   * Each provider row is told whether there is more than one provider and whether it is the
   * selected one, using equals. Form fields follow only when at least one provider exists.
   */
  private void showProviders(RemittanceViewModel.ProviderGroup providerGroup) {
    Provider selectedProvider = providerGroup.selected;
    hideKeyboard(getView());
    logger.screen("IMT Remittances IMT provider");

    ArrayList<ListItem<?>> items = new ArrayList<>();

    items.add(new SubheaderItem(getString(R.string.remittance_number_company_subhead)));

    List<Provider> providers = providerGroup.all;
    boolean multipleProviders = providers.size() > 1;
    for (Provider provider : providers) {
      boolean selected = provider.equals(providerGroup.selected);
      items.add(new ProviderItem(
          multipleProviders,
          selected,
          provider,
          this::onProviderPicked));
    }

    if (providers.size() != 0) {
      addFormFields(items, selectedProvider);
    }
    providerAdapter.setItems(items);
  }

  /**
   * Returns Unit.INSTANCE because the row callback is a Kotlin function type that must return
   * Unit.
   */
  private Unit onProviderPicked(Provider imtProvider) {
    viewModel.selectProvider(imtProvider);
    return Unit.INSTANCE;
  }

  private void applyReferenceType(FormField field) {
    hideKeyboard(getView());
    // A null maxLength keeps whatever limit the field already had.
    if (field.maxLength() != null) referenceField.setMaxLength(field.maxLength());
    referenceField.setInputType(field.isStringDataType()
        ? InputItem.InputType.TEXT
        : InputItem.InputType.NUMERIC);
    // Refreshes only the reference row, not the whole list.
    providerAdapter.updateItem(referenceField);
  }

  final void populateReferenceTypes(
      List<FormField> dataTypes,
      FormField selectedType) {
    referenceTypes.clear();
    for (FormField option : dataTypes) {
      // Selection is compared by reference, so selectedType must be the same instance as an entry
      // in dataTypes to be marked.
      referenceTypes.add(new ReferenceTypeItem(option, selectedType == option));
    }
    referenceTypeAdapter.notifyDataSetChanged();
  }

  @Override
  public void onTokenRefreshSuccess(String action) {
    // Retries the observation that observeViewModel skipped when the session check failed.
    observeViewModel();
  }
}
