/*
 * Prepares a bill lookup by reference number. loadCompanyBills records the biller and publishes
 * its reference types with one selected. fetchCompanyBills checks the typed number against that
 * type, then asks the repository for the company's bills. Results, errors, loading and validation
 * each go to their own LiveData. fetchCompanyBills and selectReferenceType read the state that
 * loadCompanyBills sets, so it must be called first.
 */
package com.dorvetec.tigomoney.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.InputField;
import com.dorvetec.tigomoney.verification.BillCompanyRepository;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.dorvetec.tigomoney.viewmodel.livedata.DistinctLiveData;
import com.dorvetec.tigomoney.viewmodel.state.ListState;
import com.dorvetec.tigomoney.viewmodel.state.SelectionState;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;

public class CompanyBillsViewModel extends AutoDisposeViewModel {

  /**
   * Length bounds for the placeholder reference type used when the biller lists none.
   */
  public static final Integer MAX_LENGTH = 30;
  public static final Integer MIN_LENGTH = 1;
  private final MutableLiveData<ValueEvent<ListState>> companyBillsResult = new MutableLiveData<>();
  private final MutableLiveData<SelectionState> companyBillState = new MutableLiveData<>();
  private final MutableLiveData<Company> biller = new MutableLiveData<>();
  private final BillCompanyRepository repository;
  private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
  private final MutableLiveData<Boolean> validationResult = new MutableLiveData<>();
  private Disposable billSubscription;

  public CompanyBillsViewModel(BillCompanyRepository repository) {
    this.repository = repository;
  }

  private boolean matchesDataType(String entered, InputField type) {
    boolean matchesString = true;
    if(!type.isStringDataType()) {
      String NUMBER_REGEX = "[0-9]+";
      // String.matches requires the whole text to be digits, so "12a" and an empty string both
      // fail for a non-string type.
      matchesString = entered.matches(NUMBER_REGEX);
    }
    return matchesString;
  }

  private ValueEvent<ListState> toErrorResult(Throwable throwable) throws Exception {
    return ValueEvent.of(castToRepositoryError(throwable));
  }

  private void showLoading(Disposable b) throws Exception {
    loading.setValue(Boolean.TRUE);
  }

  private void hideLoading() throws Exception {
    loading.setValue(Boolean.FALSE);
  }

  void postCompanyBills(ValueEvent<ListState> data) {
    companyBillsResult.setValue(data);
  }

  public DistinctLiveData<SelectionState> observeCompanyBillState() {
    return DistinctLiveData.of(companyBillState);
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    disposeAll(billSubscription);
  }

  public DistinctLiveData<ValueEvent<ListState>> observeCompanyBills() {
    return DistinctLiveData.of(companyBillsResult);
  }

  public DistinctLiveData<Company> observeBiller() {
    return DistinctLiveData.of(biller);
  }

  public void loadCompanyBills(Company biller, String refTypeCode, String refNumber) {
    this.biller.setValue(biller);

    List<InputField> referenceTypes = biller.referenceTypes();

    // A null or empty list gets one placeholder STRING type of 1 to 30 characters and no options
    // to choose from.
    if (referenceTypes == null || referenceTypes.size() == 0) {
      companyBillState.setValue(
        new SelectionState(
          Collections.<InputField>emptyList(),
          InputField.builder()
            .minLength(MIN_LENGTH)
            .maxLength(MAX_LENGTH)
            .dataType("STRING")
            .id("")
            .code("not_set")
            .name("")
            .build(),
          refNumber
        )
      );
    } else {
      // A single type is selected directly. With several, the type is looked up by refTypeCode.
      if (referenceTypes.size() == 1) {
        companyBillState.setValue(new SelectionState(
          referenceTypes,
          biller.referenceTypes().get(0),
          refNumber
        ));
      } else {
        companyBillState.setValue(new SelectionState(
          referenceTypes,
          biller.getReferenceTypeByCode(refTypeCode),
          refNumber
        ));
      }
    }
  }

  final boolean validateInput(String referenceNumber,
                              InputField type) {
    // Both bounds are inclusive: with min 1 and max 30, lengths 1 and 30 pass, while 0 and 31
    // fail. Each call publishes its result, true or false.
    boolean validLength = referenceNumber.length() >= type.minLength()
      && referenceNumber.length() <= type.maxLength();
    if (validLength && matchesDataType(referenceNumber, type)) {
      validationResult.setValue(Boolean.TRUE);
      return true;
    }
    validationResult.setValue(Boolean.FALSE);
    return false;
  }

  public DistinctLiveData<Boolean> observeValidation() {
    return DistinctLiveData.of(validationResult);
  }

  public void fetchCompanyBills(final String refNumber) {
    SelectionState state = companyBillState.getValue();
    InputField selected = state.selected;
    Company company = biller.getValue();

    if (!validateInput(refNumber, selected)) return;

    // The accepted number is stored in the selection state before the request is made.
    companyBillState.setValue(new SelectionState(state.options, state.selected, refNumber));

    // Any earlier lookup is dropped, so only the latest number's bills are posted.
    if (billSubscription != null) {
      billSubscription.dispose();
    }
    // onErrorReturn turns a failure into an error event, so postCompanyBills receives both
    // outcomes and no error handler is needed.
    billSubscription = repository
      .getCompanyBills(refNumber, company, selected)
      .map(list -> ValueEvent.success(new ListState(list, selected, company)))
      .onErrorReturn(this::toErrorResult)
      .doOnSubscribe(this::showLoading)
      .doFinally(this::hideLoading)
      .subscribe(this::postCompanyBills);
  }

  public DistinctLiveData<Boolean> observeLoading() {
    return DistinctLiveData.of(loading);
  }

  public void selectReferenceType(InputField type) {
    SelectionState state = companyBillState.getValue();
    // Changing the type clears the reference number, since a number entered for one type may not
    // fit another.
    companyBillState.setValue(new SelectionState(state.options, type, null));
  }

}
