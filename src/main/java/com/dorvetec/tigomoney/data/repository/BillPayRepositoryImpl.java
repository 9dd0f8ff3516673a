/*
 * Serves bill-payment data from a PaymentApi: the company list, each company's bills, fees and
 * payments. Each network request first waits for refreshToken, then converts errors and moves
 * delivery to the UI scheduler. getCompanies fills a per-instance BehaviorSubject, and the
 * featured, others and recent queries derive filtered lists from it, so they emit nothing until
 * getCompanies has succeeded once. A completed payment triggers a balance refresh before the
 * transaction is returned.
 */
package com.dorvetec.tigomoney.data.repository;

import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.BillCompanies;
import com.dorvetec.tigomoney.model.BillFee;
import com.dorvetec.tigomoney.model.BillSummary;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.InputField;
import com.dorvetec.tigomoney.model.PaymentApi;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.UserService;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.verification.BillCompanyRepository;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.ReferenceCodeResolver;
import com.dorvetec.tigomoney.analytics.Tracker;

import io.reactivex.functions.Function;
import io.reactivex.Maybe;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of BillCompanyRepository.
 * This one gets bill companies info from the api.
 * When the bills of a company are not accessible, a locally defined bill built from its
 * {@link InputField} is used instead.
 */

public class BillPayRepositoryImpl extends BaseRepository implements BillCompanyRepository {

    private final Tracker eventTracker;

    /**
     * Last company list loaded by getCompanies. It belongs to this instance, unlike the static
     * balance cache.
     */
    private final BehaviorSubject<BillCompanies> cache;

    private final PaymentApi billPayDao;

    private final UserService userDao;

    public BillPayRepositoryImpl(Scheduler backgroundScheduler,
                                 Scheduler uiScheduler,
                                 PaymentApi billPayDao,
                                 UserService userDao,
                                 Tracker eventTracker) {
        super(backgroundScheduler, uiScheduler);
        this.cache = BehaviorSubject.create();
        this.billPayDao = billPayDao;
        this.userDao = userDao;
        this.eventTracker = eventTracker;
    }

    /**
     * Maps each emitted BillCompanies to one of its lists. For a non-empty criteria it keeps only
     * the companies whose name contains it, ignoring case; for example, criteria "ele" keeps "City
     * Electric" and drops a company with no name. An empty criteria returns the list unfiltered.
     */
    private Observable<List<Company>> getCompaniesByFilter(Observable<BillCompanies> companies,
                                                  Function<BillCompanies, List<Company>> filter,
                                                  final String criteria) {
        final Observable<List<Company>> original = companies.map(filter);
        final Observable<List<Company>> filtered = original.map(input -> {
            final List<Company> result = new ArrayList<>();
            for (int i = 0, size = input.size(); i < size; i++) {
                final Company company = input.get(i);
                if (filterCompany(company, criteria)) {
                    result.add(company);
                }
            }
            return result;
        });
        return (criteria.equals("") ? original : filtered).compose(this::prepare);
    }

    @Override
    public Single<Transaction3> payBill(Company company, InputField field, Bill bill, String requestId, long amount, long fee, String token) {
        // A payment that fails with model code 1 keeps code 1, where getCode alone would have
        // turned it into -2; other codes get the generic mapping. The balance refresh cannot fail
        // the payment, because updateBalances swallows its own errors.
        return refreshToken().firstOrError().flatMap(t ->
                billPayDao.payBill(company, field, bill, requestId, amount, fee, token)
                        .flatMap(transaction -> updateBalances(userDao, eventTracker).andThen(Single.just(transaction)))
                        .compose(e -> handleErrors(e, (error -> {
                            if (error.code() == 1) {
                                return Single.error(createError(1, error));
                            } else {
                                return null;
                            }
                        })))
                        .compose(this::prepare)
        );
    }

    /**
     * Builds a single bill with amount 0, the msisdn as its reference number, the current currency
     * symbol, and the input field's id and code.
     */
    private List<Bill> getLocallyDefinedBill(String msisdn, InputField field) {
        final Bill bill = Bill.builder()
                .setReferenceNumber(msisdn)
                .setCurrency(CurrencyFormatter.currencySymbol())
                .setTransactionId("LOCAL_DEFINED_BILL")
                .setReferenceId(field.id())
                .setAmount(0)
                .setReferenceCode(field.code())
                .build();
        return Collections.singletonList(bill);
    }

    /**
     * Case-insensitive substring match. A company without a name never matches, and criteria must
     * not be null.
     */
    boolean filterCompany(Company company, final String criteria) {
        final String key = company.companyName();
        return key != null && key.toLowerCase().contains(criteria.toLowerCase());
    }

    @Override
    public Single<BillFee> getBillFee(long amount, Bill bill, Company company) {
        return refreshToken().firstOrError().flatMap(t ->
                billPayDao.getBillFee(amount, bill, company)
                        .compose(single -> handleErrors(single, null))
                        .compose(this::prepare));
    }

    @Override
    public Single<BillCompanies> getCompanies() {
        // If the cache holds a list, the BehaviorSubject emits it at once and the 1 ms timeout
        // never fires; otherwise the token is refreshed, and the companies are fetched and stored.
        // doOnSuccess also pushes a cached list again, so the filtered-list observers receive that
        // same list once more.
        return cache.firstElement()
                .timeout(1, TimeUnit.MILLISECONDS, Maybe.empty())
                .switchIfEmpty(refreshToken().firstOrError().flatMap(t -> billPayDao.getCompanies()))
                .doOnSuccess(cache::onNext)
                .compose(single -> handleErrors(single, null))
                .compose(this::prepare);
    }

    @Override
    public Single<List<Bill>> getCompanyBills(String msisdn, Company company, InputField field) {
        // Only companies with accessible bills go to the network. For the others the locally built
        // bill is returned without a token refresh.
        return company.billAccessible()
                ? refreshToken().firstOrError().flatMap(t -> billPayDao.getCompanyBills(msisdn, company, field)
                .flattenAsObservable(BillSummary::bills)
                .map(orig -> {
                    // A bill without its own reference number takes the msisdn.
                    final String reference = CharSequences.isEmpty(orig.referenceNumber()) ? msisdn : orig.referenceNumber();
                    return Bill.builder(orig).setReferenceNumber(reference).build();
                })
                .toSortedList((bill1, bill2) -> bill1.displayOrder() - bill2.displayOrder())
                .compose(single -> handleErrors(single, null))
                .compose(this::prepare)).compose(single -> handleErrors(single, null))
                : Single.just(getLocallyDefinedBill(msisdn, field));
    }

    @Override
    public Observable<List<Company>> getFeaturedCompanies(final String criteria) {
        // Re-filters on every cache update.
        return cache.compose(companies -> getCompaniesByFilter(companies, t -> t.featured().companies(), criteria));
    }

    @Override
    public Single<FeaturedCompanyBills> getFeaturedCompanyBills(Company company, final String plainMsisdn) {
        // bills are requested with a msisdn reference, so fail when the company has none
        final InputField field = ReferenceCodeResolver.findMsisdnReference(company.referenceTypes());
        if (field == null) {
            return Single.error(new ApiException(0));
        }

        /* Request the bills of the company; on success, if there are some bills,
           map them to a featured bill company object, otherwise fail.
         */
        return getCompanyBills(plainMsisdn, company, field)
                .flatMap(t -> {
                    if (t.size() == 0) {
                        return Single.error(new ApiException(0));
                    }
                    final FeaturedCompanyBills bills = new FeaturedCompanyBills(t, field);
                    return Single.just(bills);
                });
    }

    @Override
    public Observable<List<Company>> getOthersCompany(final String criteria) {
        // Same as getFeaturedCompanies, but over the others list.
        return cache.compose(companies -> getCompaniesByFilter(companies, t -> t.others().companies(), criteria));
    }

    @Override
    public Observable<List<Company>> getRecentCompanies(final String criteria) {
        return cache.compose(companies -> getCompaniesByFilter(companies, t -> t.recent().companies(), criteria));
    }
}
