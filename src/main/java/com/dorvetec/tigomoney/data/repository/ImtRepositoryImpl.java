/*
 * Wraps the IMT service calls for providers, KYC level and KYC update, order lookup and claims in
 * reactive streams. Most calls wait for one item from refreshToken() before calling the service,
 * and each service call is passed through handleErrors with a null mapper and then prepare. The
 * provider list is fetched once and held in a BehaviorProcessor, so later calls within the same
 * instance reuse it. Order details come from the service only when the provider reports them
 * available; otherwise a placeholder is built locally from the caller's own values.
 */
package com.dorvetec.tigomoney.data.repository;

import com.dorvetec.tigomoney.model.AddressInfo;
import com.dorvetec.tigomoney.model.IdentityProfile;
import com.dorvetec.tigomoney.model.Provider;
import com.dorvetec.tigomoney.model.ProviderList;
import com.dorvetec.tigomoney.model.ImtService;
import com.dorvetec.tigomoney.model.LevelInfo;
import com.dorvetec.tigomoney.model.TransactionInfo;
import com.dorvetec.tigomoney.model.PersonName;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.UserService;
import com.dorvetec.tigomoney.verification.ImtRepository;
import com.dorvetec.tigomoney.util.DateUtils;
import com.dorvetec.tigomoney.analytics.Tracker;

import io.reactivex.Completable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.Date;
import java.util.List;

public class ImtRepositoryImpl extends BaseRepository implements ImtRepository {
    private final ImtService imtDao;
    private final UserService userDao;
    private final boolean isWUEnabled;

    /**
     * Holds the filtered provider list and is empty until the first successful fetch; after that,
     * getImtProviders serves the list from here without calling the service.
     */
    private final BehaviorProcessor<List<Provider>> imtProvidersCache = BehaviorProcessor.create();
    private Tracker eventTracker;

    public ImtRepositoryImpl(Scheduler subscribeScheduler, Scheduler observeScheduler, ImtService imtDao, UserService userDao, Tracker eventTracker, boolean isWUEnabled) {
        super(subscribeScheduler, observeScheduler);
        this.imtDao = imtDao;
        this.userDao = userDao;
        this.eventTracker = eventTracker;
        this.isWUEnabled = isWUEnabled;
    }

    @Override
    public Single<List<Provider>> getImtProviders() {
        // On a cache hit, firstOrError takes the stored list at once. On a miss, the response list
        // is flattened item by item, filtered, regathered with toList, and stored only on success,
        // so a failed fetch leaves the cache empty and the next call tries again. When isWUEnabled
        // is true every provider passes the filter; when it is false, providers whose id equals
        // the literal in the filter are dropped.
        return (imtProvidersCache.hasValue()
                ? imtProvidersCache.firstOrError()
                : imtDao.getImtProviders()
                .map(ProviderList::providers)
                .flattenAsObservable(list -> list)
                .filter(i -> isWUEnabled || !"".equals(i.id()))
                .toList()
                .doOnSuccess(imtProvidersCache::onNext))
                .compose(t -> handleErrors(t, null))
                .compose(this::prepare);
    }

    @Override
    public Single<LevelInfo> getKycLevel() {
        // Only the first item of refreshToken() is awaited; its value is ignored, and the KYC
        // level request starts after it.
        return refreshToken().firstOrError()
                .flatMap(response -> imtDao.getKycLevel()
                        .compose(t -> handleErrors(t, null))
                        .compose(this::prepare));
    }

    @Override
    public Completable updateKycInfo(Date expirationDate, IdentityProfile.Occupation occupation, String street, String neighborhood, String polygon) {
        // Always sends level 2, the date formatted by DateUtils.format, and the three address
        // parts nested in an AddressInfo; unlike the other service calls here, no token refresh
        // runs first.
        return imtDao.updateKycInfo(IdentityProfile.builder()
                .level(2)
                .expirationDate(DateUtils.format(expirationDate))
                .occupation(occupation)
                .address(AddressInfo.builder()
                        .neighborhood(neighborhood)
                        .polygon(polygon)
                        .street(street)
                        .build())
                .build())
                .compose(t -> handleErrors(t, null))
                .compose(this::prepare);
    }

    @Override
    public Single<TransactionInfo> getOrderDetails(String orderId, Provider imtProvider, String receiverFirstName, String receiverLastName, long amount) {
        // The branch is chosen by the provider: with details available the service is asked, after
        // a token refresh, and an empty amount is patched; without them, for example with amount
        // 500, a placeholder carrying 500 as both original and local amount is returned and no
        // request is made.
        return imtProvider.isDetailsAvailable()
                ? refreshToken().firstOrError()
                .flatMap(response -> imtDao.getOrderDetails(orderId, imtProvider)
                        .map(orderDetails -> updateAmountIfEmpty(orderDetails, amount))
                        .compose(t -> handleErrors(t, null))
                        .compose(this::prepare))
                : getGeneratedOrderDetails(orderId, receiverFirstName, receiverLastName, amount);
    }

    @Override
    public Single<Transaction3> claimImt(Provider imtProvider, TransactionInfo orderDetails, String requestId, long fee) {
        // After a successful claim, balances are updated and then the claim response is emitted
        // again; if updateBalances fails, the returned Single fails even though the claim call
        // itself succeeded.
        return refreshToken().firstOrError()
                .flatMap(response -> imtDao.claimImt(imtProvider, orderDetails, requestId, fee)
                        .flatMap(response2 -> updateBalances(userDao, eventTracker)
                                .andThen(Single.just(response2)))
                        .compose(t -> handleErrors(t, null))
                        .compose(this::prepare));
    }

    /**
     * Builds the placeholder without any network call: the status marks the details as
     * unavailable, both amounts take the caller's value, both currencies are fixed, the sender is
     * an empty PersonName, and the receiver takes the given names.
     */
    private Single<TransactionInfo> getGeneratedOrderDetails(String orderId, String receiverFirstName, String receiverLastName, long amount) {
        return Single.just(TransactionInfo.builder()
                .status("DETAILS_UNAVAILABLE")
                .id(orderId)
                .originalCurrency("HND")
                .originalAmount(amount)
                .localAmount(amount)
                .localCurrency("HND")
                .sender(PersonName.builder().build())
                .receiver(PersonName.builder().firstName(receiverFirstName).lastName(receiverLastName).build())
                .build());
    }

    /**
     * Replaces the local amount only when the server gave none and the caller has one. For
     * example, a server value of 0 with a caller value of 250 gives 250; a server value of 300
     * with a caller value of 250 keeps 300; a server value of 0 with a caller value of 0 stays
     * unchanged.
     */
    private TransactionInfo updateAmountIfEmpty(TransactionInfo orderDetails, long amount) {
        return orderDetails.localAmount() <= 0 && amount > 0
                ? orderDetails.toBuilder().localAmount(amount).build()
                : orderDetails;
    }
}
