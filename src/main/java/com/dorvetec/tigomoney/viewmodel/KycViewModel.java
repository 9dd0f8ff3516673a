/*
 * Collects KYC form data (document expiry date, document type, street, neighborhood and polygon)
 * and submits it through the repository. start must run first: it stores the journey and profile
 * that later events and DateRange read, and it publishes the initial options, date range and
 * validation. updateKyc recomputes each field flag, publishes them, and sends the update only when
 * all pass and no update is in flight. Success or failure is logged to analytics and posted as a
 * ValueEvent.
 */
package com.dorvetec.tigomoney.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dorvetec.tigomoney.model.IdentityProfile.Occupation;
import com.dorvetec.tigomoney.model.Provider;
import com.dorvetec.tigomoney.model.TransactionInfo;
import com.dorvetec.tigomoney.verification.ImtRepository;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.dorvetec.tigomoney.viewmodel.livedata.DistinctLiveData;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class KycViewModel extends AutoDisposeViewModel {

  private final ImtRepository kycRepository;
  private final Tracker analytics;
  private final String msisdn;
  private final String customerName;
  private Provider journey;
  private Date expirationDate;
  private Occupation documentType = Occupation.UNKNOWN;
  /**
   * All flags start true, so the form shows no errors until updateKyc checks the input.
   */
  private boolean hasExpirationDate = true, documentTypeSelected = true, hasStreet = true,
    hasNeighborhood = true, hasPolygon = true;
  private Disposable updateSubscription;
  private TransactionInfo kycProfile;
  private MutableLiveData<Boolean> loadingResult = new MutableLiveData<>();
  private MutableLiveData<ValidationState> validationState = new MutableLiveData<>();
  private MutableLiveData<DocumentTypeOptions> documentTypeOptions = new MutableLiveData<>();
  private MutableLiveData<DateRange> dateRange = new MutableLiveData<>();
  private MutableLiveData<ValueEvent<KycRequest>> kycResult = new MutableLiveData<>();

  public KycViewModel(ImtRepository kycRepository,
                      Tracker analytics,
                      String customerName,
                      String msisdn) {
    this.msisdn = msisdn;
    this.kycRepository = kycRepository;
    this.analytics = analytics;
    this.customerName = customerName;
  }

  private void buildDocumentTypeOptions() {
    List<Occupation> options = new ArrayList<>();

    // Every value except UNKNOWN is offered. UNKNOWN is put first only while no type is chosen.
    for (Occupation o : Occupation.values()) {
      if (o != Occupation.UNKNOWN) options.add(o);
    }

    // Add empty entry;
    if (documentType == Occupation.UNKNOWN) {
      options.add(0, Occupation.UNKNOWN);
    }

    documentTypeOptions.setValue(new DocumentTypeOptions(options, documentType));
  }

  private void publishValidation() {
    validationState.setValue(new ValidationState(
        hasExpirationDate,
        documentTypeSelected,
        hasStreet,
        hasNeighborhood,
        hasPolygon
      )
    );
  }

  private void publishDateRange() {
    // The earliest allowed date is tomorrow. The hour is set to 0 and one day added, but minutes
    // and seconds stay as now, so a call at 15:42 gives 00:42 of the next day.
    Calendar minDateCalendar = Calendar.getInstance();
    minDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
    minDateCalendar.add(Calendar.DATE, 1);

    // DateRange reads kycProfile.localAmount(), so start must have set the profile before this
    // runs.
    dateRange.setValue(
      new DateRange(
        expirationDate,
        minDateCalendar.getTime(),
        kycProfile,
        customerName
      )
    );
  }

  private boolean isFormValid() {
    return hasExpirationDate
      && hasNeighborhood
      && hasPolygon
      && hasStreet
      && documentTypeSelected;
  }

  private void showLoading(Disposable d) throws Exception {
    loadingResult.setValue(Boolean.TRUE);
  }

  private void logSuccess() throws Exception {
    analytics
      .event("KyC update success")
      .withProperty("msisdn", msisdn)
      .withProperty("journey", journey.name())
      .send();
  }

  private void logFailure(Throwable throwable) throws Exception {
    analytics
      .event("KyC update failed")
      .withProperty("msisdn", msisdn)
      .withProperty("reason", castToRepositoryError(throwable).displayMessageOrUnknown())
      .withProperty("journey", journey.name())
      .send();
  }

  private void hideLoading() throws Exception {
    loadingResult.setValue(Boolean.FALSE);
  }

  private ValueEvent<KycRequest> toErrorResult(Throwable throwable) throws Exception {
    return ValueEvent.of(castToRepositoryError(throwable));
  }

  private void ensureDocumentTypeOptions() {
    if (documentType == Occupation.UNKNOWN) buildDocumentTypeOptions();
  }

  public void setExpirationDate(int year, int month, int day) {
    // Calendar months are zero based, so month 0 is January. The time of day is kept from the
    // current moment.
    Calendar c = Calendar.getInstance();
    c.set(Calendar.YEAR, year);
    c.set(Calendar.MONTH, month);
    c.set(Calendar.DAY_OF_MONTH, day);

    this.expirationDate = c.getTime();
    // Picking a date clears the missing-date flag at once, without waiting for a submit.
    hasExpirationDate = true;

    publishDateRange();
    publishValidation();
  }

  public DistinctLiveData<Boolean> observeLoading() {
    return DistinctLiveData.of(loadingResult);
  }

  public void updateKyc(String street,
                        String neighborhood,
                        String polygon) {
    // Each flag is recomputed from the current input, so errors from an earlier submit clear once
    // they are fixed.
    hasExpirationDate = expirationDate != null;
    hasNeighborhood = !CharSequences.isEmpty(neighborhood);
    hasPolygon = !CharSequences.isEmpty(polygon);
    hasStreet = !CharSequences.isEmpty(street);
    documentTypeSelected = documentType != Occupation.UNKNOWN;

    publishValidation();

    // Validation is published before this check, so the screen learns which fields failed.
    if(!isFormValid()) return;

    // A submit while another is in flight is ignored.
    if(isNotDisposed(updateSubscription)) return;

    // doOnComplete and doOnError log before doOnTerminate hides loading. toSingleDefault turns
    // completion into a success event and onErrorReturn turns an error into an error event, so
    // kycResult gets one value per submit. journey is read here, so start must have run.
    updateSubscription = kycRepository.updateKycInfo(expirationDate,
        documentType,
        street,
        neighborhood,
        polygon
      )
      .doOnSubscribe(this::showLoading)
      .doOnComplete(this::logSuccess)
      .doOnError(this::logFailure)
      .doOnTerminate(this::hideLoading)
      .toSingleDefault(ValueEvent.success(new KycRequest(kycProfile, journey)))
      .onErrorReturn(this::toErrorResult)
      .subscribe(kycResult::setValue);
  }

  public DistinctLiveData<ValueEvent<KycRequest>> observeKycResult() {
    return DistinctLiveData.of(kycResult);
  }

  public DistinctLiveData<ValidationState> observeValidationState() {
    return DistinctLiveData.of(validationState);
  }

  public DistinctLiveData<DateRange> observeDateRange() {
    return DistinctLiveData.of(dateRange);
  }

  public DistinctLiveData<DocumentTypeOptions> observeDocumentTypeOptions() {
    return DistinctLiveData.of(documentTypeOptions).distinctBy(set -> set.selectedDocumentType);
  }

  public void setDocumentType(Occupation occupation) {
    // Any choice, even UNKNOWN, marks the type as selected until the next updateKyc check. The
    // options are rebuilt, so the blank entry drops out once a real type is picked.
    this.documentType = occupation;
    documentTypeSelected = true;
    buildDocumentTypeOptions();

    publishValidation();
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    disposeAll(updateSubscription);
  }

  public void start(Provider journey,
                    TransactionInfo profile,
                    int kycLevel) {
    this.journey = journey;
    this.kycProfile = profile;

    // Options are built here only while no type is set; setDocumentType rebuilds them on each
    // choice.
    ensureDocumentTypeOptions();
    publishDateRange();
    publishValidation();

    analytics.event("KyC update started")
      .withProperty("msisdn", msisdn)
      .withProperty("kyc level", kycLevel)
      .withProperty("journey", this.journey.name())
      .send();
  }

  /**
   * startDate holds the chosen expiry date, which is null until one is set, and endDate holds the
   * earliest allowed date. amount is the profile's local amount.
   */
  public static class DateRange {

    public final Date startDate, endDate;
    public final long amount;
    public final String customerName;

    DateRange(Date start, Date end, TransactionInfo details, String customerName) {
      this.startDate = start;
      this.endDate = end;
      this.amount = details.localAmount();
      this.customerName = customerName;
    }
  }

  public static class DocumentTypeOptions {

    public final List<Occupation> documentTypes;
    public final Occupation selectedDocumentType;

    DocumentTypeOptions(List<Occupation> types, Occupation selected) {
      this.documentTypes = types;
      this.selectedDocumentType = selected;
    }
  }

  /**
   * Per-field results of the last check; false means that field failed.
   */
  public static class ValidationState {

    public final boolean hasDate;
    public final boolean documentTypeSelected;
    public final boolean hasStreet;
    public final boolean hasNeighborhood;
    public final boolean hasPolygon;

    ValidationState(boolean hasDate,
                    boolean documentTypeSelected,
                    boolean hasStreet,
                    boolean hasNeighborhood,
                    boolean hasPolygon) {
      this.hasDate = hasDate;
      this.documentTypeSelected = documentTypeSelected;
      this.hasStreet = hasStreet;
      this.hasNeighborhood = hasNeighborhood;
      this.hasPolygon = hasPolygon;
    }
  }

  /**
   * Success payload holding the profile and journey captured when updateKyc was called.
   */
  public static class KycRequest {
    public final TransactionInfo kycProfile;
    public final Provider journey;

    public KycRequest(TransactionInfo kycProfile, Provider journey) {
      this.kycProfile = kycProfile;
      this.journey = journey;
    }
  }

}
