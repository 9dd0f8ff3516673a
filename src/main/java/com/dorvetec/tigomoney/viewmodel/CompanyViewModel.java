/*
 * Exposes company lists, the bills of one company and loading state as LiveData, all fed by Rx
 * streams from BillCompanyRepository. The constructor creates every LiveData, then starts the
 * company-list subscription and a first search with an empty query. loadCompanies zips the
 * featured, recent and other lists into three LiveData at once. loadCompanyBills posts either a
 * bills state or the selected company. Each stream's Disposable is kept so it can be replaced or
 * disposed in onCleared. All writes use setValue, which is only allowed on the main thread, so the
 * repository streams must deliver there.
 */
package com.dorvetec.tigomoney.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.verification.BillCompanyRepository;
import com.dorvetec.tigomoney.viewmodel.event.CompositeEvent;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.dorvetec.tigomoney.viewmodel.livedata.DistinctLiveData;
import com.dorvetec.tigomoney.viewmodel.state.ListState;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CompanyViewModel extends AutoDisposeViewModel {

  private final BillCompanyRepository repository;

  private MutableLiveData<List<Company>> othersCompanies;
  private Disposable companiesDisposable;
  private MutableLiveData<List<Company>> featuredCompanies;
  private MutableLiveData<List<Company>> recentCompanies;
  private Disposable billsDisposable;

  public CompanyViewModel(BillCompanyRepository repository) {
    othersCompanies = new MutableLiveData<>();
    featuredCompanies = new MutableLiveData<>();
    recentCompanies = new MutableLiveData<>();
    companyBills = new MutableLiveData<>();
    selectedCompany = new MutableLiveData<>();
    loadState = new MutableLiveData<>();
    loadingFlag = new MutableLiveData<>();
    searchQuery = new MutableLiveData<>();
    billsLoading = new MutableLiveData<>();
    refreshFlag = new MutableLiveData<>();

    // Seeds the flags before any load starts. searchQuery starts null and becomes an empty string
    // when loadDefault runs a few lines below.
    loadingFlag.setValue(false);
    searchQuery.setValue(null);

    this.repository = repository;

    // Both calls come after every LiveData and the repository are assigned, since subscription
    // callbacks may write to them straight away.
    subscribeCompanies();

    loadDefault();
  }

  private void onBillsSubscribed(Disposable disposable) throws Exception {
    // billsLoading is shared with the company-list stream, so either load can switch it on or off.
    billsLoading.setValue(true);
  }

  private void onBillsFinally() throws Exception {
    billsLoading.setValue(false);
  }

  private void onCompanyBillsLoaded(Company company, BillCompanyRepository.FeaturedCompanyBills companyBills) throws Exception {
    // Posts a ListState with the loaded bills, their reference type and the company they belong
    // to.
    this.companyBills.setValue(ValueEvent.wrap(new ListState(companyBills.bills, companyBills.referenceType, company)));
  }

  private void onCompanyBillsError(Company company, Throwable e) throws Exception {
    // A failed bills load posts the company to selectedCompany instead of any bills state. The
    // error itself is not passed on.
    selectedCompany.setValue(ValueEvent.wrap(company));
  }

  public LiveData<CompositeEvent> getLoadState() {
    return loadState;
  }

  private MutableLiveData<CompositeEvent> loadState;

  public LiveData<ValueEvent<ListState>> getCompanyBills() {
    return companyBills;
  }

  private MutableLiveData<ValueEvent<ListState>> companyBills;

  public LiveData<ValueEvent<Company>> getSelectedCompany() {
    return selectedCompany;
  }

  private MutableLiveData<ValueEvent<Company>> selectedCompany;

  public LiveData<List<Company>> getOthersCompanies() {
    return othersCompanies;
  }

  public LiveData<Boolean> getBillsLoading() {
    return billsLoading;
  }

  private MutableLiveData<Boolean> billsLoading;

  public LiveData<List<Company>> getRecentCompanies() {
    return recentCompanies;
  }


  /**
   * Zip callback: sets the three lists together for each matched set of emissions and returns
   * true, which becomes the refreshFlag value.
   */
  private Boolean combineCompanies(List featured, List recent, List others) throws Exception {
    featuredCompanies.setValue(featured);
    recentCompanies.setValue(recent);
    othersCompanies.setValue(others);
    return true;
  }

  private void onCompaniesSubscribed(Disposable disposable) throws Exception {
    billsLoading.setValue(true);
  }

  private void onCompaniesFinally() throws Exception {
    billsLoading.setValue(false);
  }

  private void onCompaniesSuccess() throws Exception {
    loadState.setValue(CompositeEvent.empty());
  }

  private void onCompaniesError(Throwable e) throws Exception {
    loadState.setValue(CompositeEvent.of(castToRepositoryError(e)));
  }

  final void subscribeCompanies() {
    // ignoreElement drops the loaded value. Only success or failure reaches loadState, as an empty
    // CompositeEvent or as one built from the error.
    companiesDisposable = repository.getCompanies()
        .doOnSubscribe(this::onCompaniesSubscribed)
        .doFinally(this::onCompaniesFinally)
        .ignoreElement()
        .subscribe(this::onCompaniesSuccess,
        this::onCompaniesError);
  }

  public final void loadCompanyBills(Company company, String reference) {
    // The earlier bills subscription is disposed before being replaced.
    disposeAll(billsDisposable);
    // The company is captured in both lambdas, so each result stays tied to the request that
    // produced it.
    billsDisposable = repository.getFeaturedCompanyBills(company, reference)
        .doOnSubscribe(this::onBillsSubscribed)
        .doFinally(this::onBillsFinally)
        .subscribe(companyBills -> onCompanyBillsLoaded(company, companyBills),
            e -> onCompanyBillsError(company, e));
  }

  public LiveData<Boolean> getRefreshFlag() {
    return refreshFlag;
  }

  private MutableLiveData<Boolean> refreshFlag;
  private Disposable featuredDisposable;

  public LiveData<List<Company>> getFeaturedCompanies() {
    return featuredCompanies;
  }

  public DistinctLiveData<Boolean> getLoadingObservable() {
    return DistinctLiveData.of(loadingFlag).distinct();
  }

  public DistinctLiveData<String> getQueryObservable() {
    return DistinctLiveData.of(searchQuery).distinct();
  }

  public void showLoading() {
    loadingFlag.setValue(true);
  }

  private MutableLiveData<Boolean> loadingFlag;

  public final void loadCompanies(String query) {
    searchQuery.setValue(query);

    disposeAll(featuredDisposable);

    // zip emits only after all three sources have each emitted, pairing their items in order. An
    // error from any source ends the zip and sets refreshFlag to false.
    featuredDisposable = Observable.zip(
        repository.getFeaturedCompanies(query),
        repository.getRecentCompanies(query),
        repository.getOthersCompany(query),
        this::combineCompanies)
        .subscribe(refreshFlag::setValue, e -> refreshFlag.setValue(false));
  }

  private final void loadDefault() {
    loadCompanies("");
  }

  private MutableLiveData<String> searchQuery;

  @Override
  protected void onCleared() {
    super.onCleared();

    disposeAll(featuredDisposable, companiesDisposable, billsDisposable);
  }

  public void hideLoading() {
    loadingFlag.setValue(false);
  }
}
