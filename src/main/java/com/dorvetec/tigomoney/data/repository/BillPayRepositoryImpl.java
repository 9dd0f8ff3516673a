package com.dorvetec.tigomoney.data.repository;

import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.BillCompanies;
import com.dorvetec.tigomoney.model.BillFee;
import com.dorvetec.tigomoney.model.BillSummary;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.InputField;
import com.dorvetec.tigomoney.model.PaymentApi;
import com.dorvetec.tigomoney.data.model.Transaction;
import com.dorvetec.tigomoney.model.UserService;
import com.dorvetec.tigomoney.data.repository.ApiException;
import com.dorvetec.tigomoney.verification.BillCompanyRepository;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.ReferenceCodeResolver;
import com.dorvetec.tigomoney.analytics.Tracker;

import g.a.f0.n_2;
import g.a.k_2;
import g.a.m0.a;
import g.a.p;
import g.a.x;
import g.a.y;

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
     * Per-instance cache of the last company list; the filter getters emit only after getCompanies
     * has filled it.
     */
    private final a<BillCompanies> cache;

    private final PaymentApi billPayDao;

    private final UserService userDao;

    public BillPayRepositoryImpl(x backgroundScheduler,
                                 x uiScheduler,
                                 PaymentApi billPayDao,
                                 UserService userDao,
                                 Tracker eventTracker) {
        super(backgroundScheduler, uiScheduler);
        this.cache = a.f();
        this.billPayDao = billPayDao;
        this.userDao = userDao;
        this.eventTracker = eventTracker;
    }

    private p<List<Company>> getCompaniesByFilter(p<BillCompanies> companies,
                                                  n_2<BillCompanies, List<Company>> filter,
                                                  final String criteria) {
        final p<List<Company>> original = companies.map(filter);
        final p<List<Company>> filtered = original.map(input -> {
            final List<Company> result = new ArrayList<>();
            for (int i = 0, size = input.size(); i < size; i++) {
                final Company company = input.get(i);
                if (filterCompany(company, criteria)) {
                    result.add(company);
                }
            }
            return result;
        });
        // An empty criteria skips filtering; matching is a case-insensitive substring test on the
        // company name.
        return (criteria.equals("") ? original : filtered).compose(this::prepare);
    }

    @Override
    public y<Transaction> payBill(Company company, InputField field, Bill bill, String reference, long amount, long fee, String concept) {
        // The token is refreshed before paying; after payment the balances are updated and the
        // transaction is emitted once that finishes.
        return refreshToken().firstOrError().l(t ->
                billPayDao.payBill(company, field, bill, reference, amount, fee, concept)
                        .l(transaction -> updateBalances(userDao, eventTracker).f(y.q(transaction)))
                        .d(e -> handleErrors(e, (error -> {
                            // Service code 1 keeps code 1; all other codes fall through to the
                            // default code mapping.
                            if (error.code() == 1) {
                                return y.j(createError(1, error));
                            } else {
                                return null;
                            }
                        })))
                        .d(this::prepare)
        );
    }

    /**
     * Placeholder bill with amount 0, using the msisdn as reference, for companies whose bills
     * cannot be fetched.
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

    boolean filterCompany(Company company, final String criteria) {
        final String key = company.companyName();
        return key != null && key.toLowerCase().contains(criteria.toLowerCase());
    }

    @Override
    public y<BillFee> getBillFee(long amount, Bill bill, Company company) {
        return refreshToken().firstOrError().l(t ->
                billPayDao.getBillFee(amount, bill, company)
                        .d(single -> handleErrors(single, null))
                        .d(this::prepare));
    }

    @Override
    public y<BillCompanies> getCompanies() {
        // A value already in the cache within 1 ms is reused; otherwise the companies are fetched
        // after a token refresh and stored in the cache.
        return cache.firstElement()
                .s(1, TimeUnit.MILLISECONDS, k_2.g())
                .r(refreshToken().firstOrError().l(t -> billPayDao.getCompanies()))
                .i(cache::onNext)
                .d(single -> handleErrors(single, null))
                .d(this::prepare);
    }

    @Override
    public y<List<Bill>> getCompanyBills(String msisdn, Company company, InputField field) {
        return company.billAccessible()
                ? refreshToken().firstOrError().l(t -> billPayDao.getCompanyBills(msisdn, company, field)
                .o(BillSummary::bills)
                .map(orig -> {
                    // An empty reference number from the server is replaced by the msisdn.
                    final String reference = CharSequences.isEmpty(orig.referenceNumber()) ? msisdn : orig.referenceNumber();
                    return Bill.builder(orig).setReferenceNumber(reference).build();
                })
                .toSortedList((bill1, bill2) -> bill1.displayOrder() - bill2.displayOrder())
                .d(single -> handleErrors(single, null))
                .d(this::prepare)).d(single -> handleErrors(single, null))
                : y.q(getLocallyDefinedBill(msisdn, field));
    }

    @Override
    public p<List<Company>> getFeaturedCompanies(final String criteria) {
        return cache.compose(companies -> getCompaniesByFilter(companies, t -> t.featured().companies(), criteria));
    }

    @Override
    public y<FeaturedCompanyBills> getFeaturedCompanyBills(Company company, final String plainMsisdn) {
        // bills are requested with a msisdn reference, so fail when the company has none
        final InputField field = ReferenceCodeResolver.findMsisdnReference(company.referenceTypes());
        // Bills are looked up by msisdn, so a company with no msisdn reference fails with code 0.
        if (field == null) {
            return y.j(new ApiException(0));
        }

        /* Request the bills of the company; on success, if there are some bills,
           map them to a featured bill company object, otherwise fail.
         */
        return getCompanyBills(plainMsisdn, company, field)
                .l(t -> {
                    // An empty bill list fails with code 0 instead of emitting an empty featured
                    // result.
                    if (t.size() == 0) {
                        return y.j(new ApiException(0));
                    }
                    final FeaturedCompanyBills bills = new FeaturedCompanyBills(t, field);
                    return y.q(bills);
                });
    }

    @Override
    public p<List<Company>> getOthersCompany(final String criteria) {
        return cache.compose(companies -> getCompaniesByFilter(companies, t -> t.others().companies(), criteria));
    }

    @Override
    public p<List<Company>> getRecentCompanies(final String criteria) {
        return cache.compose(companies -> getCompaniesByFilter(companies, t -> t.recent().companies(), criteria));
    }
}
