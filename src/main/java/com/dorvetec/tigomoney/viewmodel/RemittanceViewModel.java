/*
 * Runs the remittance lookup form: getProviderGroups lazily requests the providers and selects the
 * first, selectProvider and selectDataType pick the reference field and reset the inputs, and
 * submitAmount or submitDetails publish the entered values, validate them and start the order. The
 * order request fetches details, then the KYC level, and posts a Quote, and loading is shown
 * around both the provider and the order requests. All form state lives in the selection field,
 * rebuilt as a new Selection on each change and pushed to selectionState, from which provider
 * groups, details and the data type are derived. Validation and submission read
 * selection.provider, so a provider must be selected first.
 */
package com.dorvetec.tigomoney.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.model.FormField;
import com.dorvetec.tigomoney.model.Provider;
import com.dorvetec.tigomoney.model.LevelInfo;
import com.dorvetec.tigomoney.model.TransactionInfo;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.verification.ImtRepository;
import com.dorvetec.tigomoney.viewmodel.event.SingleEvent;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.dorvetec.tigomoney.viewmodel.livedata.DistinctLiveData;

import io.reactivex.SingleSource;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class RemittanceViewModel extends AutoDisposeViewModel {

    /**
     * Carries both the successful Quote and errors from the order-details request, wrapped as
     * ValueEvent.
     */
    private final MutableLiveData<ValueEvent<Quote>> orderResult;

    private List<Provider> providers;
    /**
     * When false, the KYC level is not fetched and no quote requires KYC.
     */
    private final boolean kycEnabled;

    private Selection selection;
    /**
     * Single source for the derived streams; every publishSelection pushes a fresh Selection here.
     */
    private final DistinctLiveData<Selection> selectionState;
    private final MutableLiveData<Boolean> loading;
    private final MutableLiveData<Validation> validation;
    private final ImtRepository repository;
    private final MutableLiveData<SingleEvent<ApiException>> formResult;
    private DistinctLiveData<ProviderGroup> providerGroups;
    private Disposable providersSubscription;
    private Disposable orderSubscription;
    private final Tracker analytics;
    private final MutableLiveData<SingleEvent<DataTypes>> providerChoices;
    /**
     * Limits for the fallback reference field used when a provider defines no reference types.
     */
    private static final Integer maxLength = 30;
    private static final Boolean required = true;

    public RemittanceViewModel(ImtRepository repository,
                               Tracker analytics,
                               boolean kycEnabled) {
        this.repository = repository;
        this.selectionState = DistinctLiveData.of(new MutableLiveData<>());
        this.orderResult = new MutableLiveData<>();
        this.formResult = new MutableLiveData<>();
        this.providerChoices = new MutableLiveData<>();
        this.loading = new MutableLiveData<>();
        this.validation = new MutableLiveData<>();
        this.kycEnabled = kycEnabled;
        this.analytics = analytics;

    }

    private void hideLoading() throws Exception {
        loading.setValue(false);
    }

    private void showProvidersLoading(Disposable p) throws Exception {
        loading.setValue(true);
    }

    private void hideProvidersLoading() throws Exception {
        loading.setValue(false);
    }

    private Quote buildTransfer(TransactionInfo details, Integer lv) throws Exception {
        // level is -1 when KYC is disabled; requiresKyc then returns false because kycEnabled is
        // false, regardless of the level.
        return new Quote(lv, requiresKyc(lv), selection.provider, details);
    }

    private void onProvidersLoaded(List<Provider> t) {
        providers = t;
        // An empty list leaves the selection untouched, so nothing is published to selectionState
        // and no provider group is emitted.
        if (t.size() != 0) {
            selectProvider(t.get(0));
        }
    }

    private void publishValidation(Validation validation) {
        this.validation.setValue(validation);
    }

    private void publishSelection(Provider p, FormField t, String msisdn, long amount, String firstName, String lastName) {
        // Each snapshot carries the full provider list so ProviderGroup can be derived from the
        // selection alone.
        selection = new Selection(providers, p, t, firstName, lastName, msisdn, amount);
        this.selectionState.setValue(selection);
    }

    private boolean isAmountValid(long amount) {
        // A zero or negative amount passes only when the provider reports details available, e.g.
        // amount 0 is valid for such a provider and invalid otherwise.
        return amount > 0 || selection.provider.isDetailsAvailable();
    }

    private boolean isValueValid(String value) {
        // Value must be 1 to maxLength characters and match the format; with a maxLength of 30, a
        // 31-character value fails.
        return value.length() > 0 && value.length() <= selection.dataType.maxLength() && matchesFormat(value);
    }

    private void startOrder(String msisdn, String firstName, String lastName, long amount
    ) {
        // Ignores the submission while a previous order subscription is still active, so repeated
        // submits do not stack requests.
        if (isNotDisposed(orderSubscription)) {
            return;
        }

        // Sent before the request, so it is logged even when the lookup fails.
        analytics.event("Remittance Id")
                .withProperty("Tigo Money balance", Long.toString(SessionData.getBalance()))
                .withProperty("IMT remittance Id", selection.provider.id())
                .withProperty("Provider name", selection.provider.name())
                .withProperty("journey", selection.provider.name())
                .send();

        // An error from getOrderDetails goes to orderResult through the doOnError step, and then also
        // reaches the subscribe error handler, which posts it to formResult.
        orderSubscription = repository.getOrderDetails(msisdn, selection.provider, firstName, lastName, amount)
                .doOnSubscribe(b1 -> showOrderLoading(b1))
                .doOnError(e -> postOrderError(e))
                .flatMap(q -> fetchOrderQuote(q))
                .doAfterTerminate(() -> hideLoading())
                .subscribe(orderResult::setValue, e -> postFormError(e));

    }

    private DistinctLiveData<RemittanceViewModel.ProviderGroup> buildProviderGroups() {
        // Subscribes right away; the list handler stores providers and auto-selects the first,
        // which populates selectionState.
        providersSubscription = repository.getImtProviders()
                .doOnSubscribe(b1 -> showProvidersLoading(b1))
                .doAfterTerminate(() -> hideProvidersLoading())
                .subscribe(list -> onProvidersLoaded(list), e -> postFormError(e));

        // distinct compares ProviderGroup by equals, so changes to the typed value, amount or data
        // type that keep the same provider and list do not re-emit.
        return DistinctLiveData.of(selectionState).map(f_ -> new ProviderGroup(f_.provider, f_.providers)).distinct();
    }

    private void postFormError(Throwable e) {
        formResult.setValue(new SingleEvent<>(castToRepositoryError(e)));
    }

    private void postOrderError(Throwable e) {
        orderResult.setValue(ValueEvent.of(castToRepositoryError(e)));
    }

    /**
     * With KYC enabled, levels below 2 require KYC, e.g. level 1 gives true and level 2 gives
     * false.
     */
    private boolean requiresKyc(int lv) {
        return kycEnabled && lv < 2;
    }

    private boolean matchesFormat(String value) {
        // String types accept any characters; others must be digits only, since matches tests the
        // whole value, e.g. "123" passes and "12a" fails.
        if (selection.dataType.isStringDataType()) {
            return true;
        }

        return value.matches("[0-9]+");
    }

    private Single<Integer> fetchKycLevel() {
        // Returns -1 without a repository call when KYC is disabled, so buildTransfer still
        // receives a level.
        return !kycEnabled ? Single.just(-1) : repository.getKycLevel().map(LevelInfo::level);
    }

    private void showOrderLoading(Disposable p) throws Exception {
        loading.setValue(true);
    }

    private SingleSource<ValueEvent<Quote>> fetchOrderQuote(TransactionInfo details) throws Exception {
        // doOnError in startOrder sits before flatMap, so a failure here reaches only the
        // subscribe error handler and formResult, not orderResult.
        return fetchKycLevel()
                .map(level -> buildTransfer(details, level))
                .map(ValueEvent::success);
    }

    /**
     * Fired when the order is loaded: combines the order details, kyc state and provider.
     * @see Quote
     */
    public DistinctLiveData<ValueEvent<Quote>> observeOrderResults() {
        return DistinctLiveData.of(orderResult);
    }

    /**
     * Fired whenever the selection changes. Contains the input entered by the user
     * for the selected provider and data type.
     *
     * @see Selection
     */
    public DistinctLiveData<Details> observeSelectionDetails() {
        // Projects the user input from each Selection; the provider and data type are left out.
        return DistinctLiveData.of(selectionState).map(s -> new Details(s.msisdn, s.amount, s.firstName, s.lastName));
    }

    /**
     * Emits the currently selected data type.
     */
    public DistinctLiveData<FormField> observeSelectedDataType() {
        // Projects the data type from each Selection and drops repeats via distinct.
        return selectionState.map(s-> s.dataType).distinct();
    }


    /**
     * Called when a provider is selected. The first data type choice of the provider,
     * or a default one if it has none, is selected and published to the state live data.
     * If multiple provider data type options are available, this method also notifies the caller
     * through the providerChoices live data.
     *
     * @param p {@link Provider}
     */
    public void selectProvider(Provider p) {
        FormField t;



        List<FormField> list = p.referenceTypes();
        // A null or empty list falls back to a required STRING field with id -1 and maxLength 30.
        if (list == null || list.size() == 0) {
            t = FormField.builder()
                    .id(-1L)
                    .maxLength(maxLength)
                    .required(required)
                    .dataType("STRING")
                    .build();
        } else if (list.size() == 1) {
            // A single type is used directly without prompting the user.
            t = list.get(0);

        } else {
            t = list.get(0);
            // Only with more than one type are the choices offered, with the first preselected
            // until selectDataType is called.
            providerChoices.setValue(new SingleEvent<>(new DataTypes(list, t)));
        }

        analytics.event("Remittances select provider")
                .withProperty("International Remittances selected Provider Id", p.id())
                .withProperty("International Remittances selected Provider Name", p.name())
                .withProperty("journey", p.name())
                .send();

        // Resets all flags to valid so errors from the previous provider are cleared before the
        // inputs are emptied.
        publishValidation(new Validation(true, true, true, true));
        // Inputs are reset to empty strings and amount 0 for the new provider.
        publishSelection(p, t, "",0,"", "");
    }

    /**
     * Called when the user selects a new {@link FormField} data type.
     *
     * @param format the new data type.
     */
    public void selectDataType(FormField format) {
        publishValidation(new Validation(true, true, true, true));
        // Keeps the current provider and clears the inputs, as with a provider change.
        publishSelection(selection.provider, format,"",0,"", "");
    }

    /**
     * Flag that indicates whether a operation is running and the loading state
     * should be displayed.
     * Fired whenever providers are requested and the order lookup runs. It is turned
     * on before the operation starts, and off once either error or result is ready.
     */
    public DistinctLiveData<Boolean> observeLoading() {
        return DistinctLiveData.of(loading);
    }

    /**
     * Fired when the remittance data type options are available for the selected
     * provider.
     * If a provider has multiple options, the user can select a different data type
     * to use for the current operation. Observers should prompt the user with the
     * choices and send the result back using {@link #selectDataType(FormField)}
     *
     * @see DataTypes
     */
    public DistinctLiveData<SingleEvent<DataTypes>> observeProviderChoices() {
        return DistinctLiveData.of(providerChoices);
    }

    public void submitAmount(String value, long amount) {
        // Publishes before validating so the view keeps the entered value even when it is
        // rejected.
        publishSelection(selection.provider, selection.dataType, value,amount,"", "");
        // The name arguments are non-empty constants, so only the value and amount decide
        // validity; the order then starts with empty names.
        if (!validateInput(value,amount,"firstName", "lastName")) {
            return;
        }

        startOrder(value,"","",amount);
    }

    public void submitDetails(String value, long amount,
                              String firstName, String lastName) {
        publishSelection(selection.provider, selection.dataType, value,amount,firstName, lastName);
        if (!validateInput(value,amount,firstName, lastName)) {
            return;
        }

        // startOrder takes the names before the amount, unlike this method's own parameter order.
        startOrder(value,firstName, lastName, amount);
    }

    boolean validateInput(String value,long amount,
                          String firstName, String lastName) {

        // All four checks run before combining, so each field's flag is published even when an
        // earlier one fails.
        boolean valueValid = isValueValid(value);
        boolean amountValid = isAmountValid(amount);
        // Names are optional when the provider reports details available.
        boolean firstNameValid = !CharSequences.isEmpty(firstName) || selection.provider.isDetailsAvailable();
        boolean lastNameValid = !CharSequences.isEmpty(lastName) || selection.provider.isDetailsAvailable();

        Validation validation = new Validation(valueValid, amountValid, firstNameValid, lastNameValid);
        publishValidation(validation);
        return validation.isValid();
    }

    /**
     * Fired when the input is validated.
     * Each field is validated individually.
     * @see Validation
     */
    public DistinctLiveData<Validation> observeValidation() {
        return DistinctLiveData.of(validation);
    }

    @Override
    protected void onCleared() {
        // Stops a pending provider or order request so its handlers do not post after clearing.
        disposeAll(providersSubscription, orderSubscription);
    }

    public DistinctLiveData<SingleEvent<ApiException>> observeFormResult() {
        return DistinctLiveData.of(formResult);
    }

    public DistinctLiveData<ProviderGroup> getProviderGroups() {
        // Built once and cached, so the provider request runs only on the first call; later calls
        // share the same LiveData.
        if (providerGroups == null) {
            providerGroups = buildProviderGroups();
        }

        return providerGroups;
    }

    /**
     * Payload of providerChoices: all reference types of the provider and the one preselected.
     */
    public static final class DataTypes {
        public final List<FormField> types;
        public final FormField selectedType;

        public DataTypes(List<FormField> types, FormField selectedType) {
            this.types = types;
            this.selectedType = selectedType;
        }
    }

    /**
     * User input projected from a Selection for observeSelectionDetails.
     */
    public final static class Details {
        public final String msisdn;
        public final long amount;
        public final String firstName;
        public final String lastName;

        public Details(String msisdn, long amount,
                       String firstName, String lastName) {
            this.msisdn = msisdn;
            this.amount = amount;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    /**
     * Order result: provider and order details with the KYC level, which is -1 when KYC is
     * disabled, and whether KYC is required.
     */
    public static final class Quote {
        public final int kycLevel;
        public final boolean kycRequired;
        public final Provider provider;
        public final TransactionInfo details;

        public Quote(int kycLevel, boolean kycRequired,
                     Provider provider, TransactionInfo details) {
            this.kycLevel = kycLevel;
            this.kycRequired = kycRequired;
            this.provider = provider;
            this.details = details;
        }
    }

    public static final class ProviderGroup {
        public final Provider selected;
        public final List<Provider> all;

        public ProviderGroup(Provider selected, List<Provider> all) {
            this.selected = selected;
            this.all = all;
        }

        /**
         * Value equality on selected provider and list lets distinct in buildProviderGroups
         * suppress repeats; hashCode below combines the same two fields.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ProviderGroup that = (ProviderGroup) o;

            if (!selected.equals(that.selected)) return false;
            return all.equals(that.all);
        }

        @Override
        public int hashCode() {
            int result = selected.hashCode();
            result = 31 * result + all.hashCode();
            return result;
        }
    }

    /**
     * Per-field result of validateInput; an all-true instance is published on every provider or
     * data type change.
     */
    public static final class Validation {
        public final boolean formatValid;
        public final boolean amountValid;
        public final boolean firstNameValid;
        public final boolean lastNameValid;

        public Validation(boolean formatValid, boolean amountValid,
                          boolean firstNameValid, boolean lastNameValid) {
            this.formatValid = formatValid;
            this.amountValid = amountValid;
            this.firstNameValid = firstNameValid;
            this.lastNameValid = lastNameValid;
        }

        public boolean isValid() {
            return formatValid && amountValid && firstNameValid && lastNameValid;
        }
    }

    /**
     * Snapshot of provider list, selected provider, data type and input; its fields are final, and
     * publishSelection replaces the whole object on every change.
     */
    public final static class Selection {
        final List<Provider> providers;
        final Provider provider;
        final FormField dataType;
        final String firstName;
        final String lastName;
        final String msisdn;
        final long amount;

        public Selection(List<Provider> providers,
                         Provider p,
                         FormField t,
                         String firstName,
                         String lastName,
                         String msisdn,
                         long amount) {
            this.providers = providers;

            provider = p;
            dataType = t;
            this.firstName = firstName;
            this.lastName = lastName;
            this.msisdn = msisdn;
            this.amount = amount;
        }
    }


}
