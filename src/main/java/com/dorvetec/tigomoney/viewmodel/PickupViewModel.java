/*
 * Drives the claim of one remittance: setRemittance stores the provider and quote, derives the
 * fee, logs metadata and posts a PickupSummary, and claimRemittance then sends provider, quote,
 * the per-instance request id and fee to the repository. A success builds a Pickup and a failure
 * converts the error to an ApiException, and both go to the same results LiveData, with analytics
 * events sent in each case. The loading flag is raised before the claim and lowered after its
 * outcome is posted. setRemittance must run before claimRemittance, since the claim and its
 * handlers read provider and quote.
 */
package com.dorvetec.tigomoney.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.model.Provider;
import com.dorvetec.tigomoney.model.TransactionInfo;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.verification.ImtRepository;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.dorvetec.tigomoney.viewmodel.livedata.DistinctLiveData;

import io.reactivex.disposables.Disposable;

import java.util.UUID;

public class PickupViewModel extends AutoDisposeViewModel {

    private final ImtRepository claimer;
    private final MutableLiveData<Boolean> loading;
    private final MutableLiveData<ValueEvent<Pickup>> results;
    private final MutableLiveData<PickupSummary> summary;

    private Disposable claimSubscription;
    private final Tracker analytics;
    /**
     * Generated once in the constructor and passed to every claim from this instance, so repeated
     * claims share one request id.
     */
    private String requestId;
    private Provider provider;
    private TransactionInfo quote;
    /**
     * Set by setRemittance from quote.fee(), with null mapped to zero; used for the summary total
     * and sent with the claim.
     */
    private long fee;


    /**
     * Display snapshot of the remittance built by postPickupSummary; the total is passed in rather
     * than computed here.
     */
    public class PickupSummary {
        public final String id;
        public final String providerName;
        public final String initial;
        public final String providerThumb;
        public final String senderCountry;
        public final String senderName;
        public final long amount;
        public final long fee;
        public final long total;

        public final boolean hasFee;
        public final boolean hasSender;

        public PickupSummary(String id, String providerName,
                             String providerThumb,
                             String country, String sender,
                             long amount, long fee, long total,
                             boolean hasFee, boolean hasSender) {

            this.id = id;
            this.providerName = providerName;
            // First character of the provider name, e.g. "B" for "Bank X"; an empty name gives an
            // empty initial instead of failing in substring.
            initial = providerName.length() > 0 ? providerName.substring(0, 1) : "";
            this.providerThumb = providerThumb;
            senderCountry = country;
            senderName = sender;
            this.amount = amount;
            this.fee = fee;
            this.total = total;

            this.hasFee = hasFee;
            this.hasSender = hasSender;
        }
    }


    /**
     * Result of a successful claim, combining the quote and provider with the fee and the
     * transaction id returned by the repository.
     */
    public class Pickup {
        public final String reference;
        public final TransactionInfo remittance;
        public final Provider provider;
        public final long fee;
        public final String transactionId;

        public Pickup(String reference,
                      TransactionInfo remittance,
                      Provider provider,
                      long fee, String transactionId) {
            this.reference = reference;
            this.remittance = remittance;
            this.provider = provider;
            this.fee = fee;
            this.transactionId = transactionId;
        }

    }

    public PickupViewModel(ImtRepository claimer, Tracker analytics) {
        this.requestId = UUID.randomUUID().toString();
        this.loading = new MutableLiveData<>();
        this.summary = new MutableLiveData<>();
        this.results = new MutableLiveData<>();
        this.claimer = claimer;
        this.analytics = analytics;
    }

    /**
     * Posts the error event before sending analytics; when no quote is set the amount is logged as
     * -1 and the remittance id as null.
     */
    private void logPickupFailure(Throwable e) {
        ApiException errorData = castToRepositoryError(e);

        results.setValue(ValueEvent.of(errorData));

        analytics.event("Remittance pick up Fail")
                .withProperty("reason", errorData)
                .withProperty("Tigo Money balance", Long.toString(SessionData.getBalance()))
                .withProperty("Remittance amount", Long.toString((quote == null) ? -1 : quote.localAmount()))
                .withProperty("IMT remittance Id", quote == null ? null : quote.id())
                .withProperty("Provider name", provider.name())
                .withProperty("journey", provider.name())
                .send();
    }

    private void postPickupSuccess(Transaction3 t) {
        // The quote id serves as the reference; a null transaction from the repository gives a
        // null transactionId rather than an exception.
        Pickup pickup = new Pickup(quote.id(), quote, provider, fee, t == null ? null : t.transactionId());
        results.setValue(ValueEvent.success(pickup));

        //Log analytics events:
        logPickupSuccess();
    }

    private void hideLoading() {
        loading.setValue(false);
    }

    private void logPickupSuccess() {

        //Analytics events:
        analytics.event("Remittance pick up success")
                .withProperty("Tigo Money balance", Long.toString(SessionData.getBalance()))
                .withProperty("Remittance amount", Long.toString(quote.localAmount()))
                .withProperty("IMT remittance Id", quote.id())
                .withProperty("Provider name", provider.name())
                .withProperty("journey", provider.name())
                .send();

        // A second, generic completion event is sent after the pickup-specific one.
        analytics.event("Order Completed")
                .withProperty("products_category", "IMTPickup")
                .withProperty("journey", provider.name())
                .send();

    }

    private void logRemittanceMetadata() {
        analytics.event("Remittance Id meta data")
                .withProperty("Tigo Money balance", Long.toString(SessionData.getBalance()))
                .withProperty("Remittance amount", Long.toString(quote.localAmount()))
                .withProperty("Remittance sender", quote.sender().getName())
                .withProperty("Remittance status", quote.status())
                .withProperty("journey", provider.name())
                .send();
    }

    /*
     * Grabs the key pickup-related details from the provider & quote data and
     * publishes them to the summary live data.
     * @see PickupSummary
     */
    private void postPickupSummary() {
        // Total is amount plus fee, e.g. a local amount of 1000 with fee 50 gives total 1050.
        // hasFee only checks that quote.fee() is non-null, so an explicit zero fee still sets it.
        long a = quote.localAmount();
        summary.setValue(new PickupSummary(
                quote.id(),
                provider.name(),
                provider.thumbUrl(),
                quote.sender().country(),
                quote.sender().getName(),
                a, fee, a + fee,
                quote.fee() != null,
                !quote.sender().isEmpty()
        ));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing stops a pending claim so its handlers do not post to results after the view
        // model is cleared.
        disposeAll(claimSubscription);
    }

    /**
     * Starts claim operation for the currently set remittance ID.
     * See {@link #setRemittance(Provider, TransactionInfo)}.
     */
    public void claimRemittance() {

        // While the previous claim subscription is not disposed, a repeated call is ignored, so
        // taps during a running claim do not send a second request.
        if (isNotDisposed(claimSubscription)) {
            return;
        }

        loading.setValue(true);
        // doAfterTerminate runs after the success or error handler, so observers see the result
        // before loading turns false.
        claimSubscription = claimer.claimImt(provider, quote, requestId, fee)
                .doAfterTerminate(() -> hideLoading())
                .subscribe(transaction -> postPickupSuccess(transaction),
                   e -> logPickupFailure(e));
    }

    /**
     * Emits a {@link Pickup} object that fully describes the claimed remittance.
     * In case of a error the observers are notified with the appropriate message.
     * See {@link #setRemittance(Provider, TransactionInfo)}.
     */
    public DistinctLiveData<ValueEvent<Pickup>> observeResults() {
        return DistinctLiveData.of(results);
    }

    /**
     * Sets up the remittance data for this operation.
     * <p>
     * Launches a summary event.
     *
     * @param p {@link Provider} associated with this order
     * @param quote the {@link TransactionInfo} reference data about the operation.
     */
    public void setRemittance(Provider p, TransactionInfo quote) {
        this.provider = p;
        this.quote = quote;

        // quote.fee() is a nullable Long; unboxing only happens in the non-null branch, so a
        // missing fee becomes 0 without a NullPointerException.
        Long fee = quote.fee();
        this.fee = fee == null
                ? 0
                : fee;

        //Analytics:
        logRemittanceMetadata();
        // Runs after provider, quote and fee are assigned, because the summary reads all three.
        postPickupSummary();
    }

    /**
     * Flag indicating whether the claim loading process is running (result not yet ready).
     */
    public DistinctLiveData<Boolean> observeLoading() {
        return DistinctLiveData.of(loading);
    }

    /**
     * Emits an event containing all relevant details about the summary.
     * The event is emitted as soon as
     * {@link #setRemittance(Provider, TransactionInfo)} is called.
     */
    public DistinctLiveData<PickupSummary> observeSummary() {
        return DistinctLiveData.of(summary);
    }

}
