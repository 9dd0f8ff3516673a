/*
 * Drives one bill payment. initialize picks the account and amount, each usable amount triggers a
 * fee lookup, and each fee result starts a checkout with a new request id and republishes the
 * order summary. checkout either asks for a token through tokenResult or pays at once. payBill
 * sends biller, reference type, account, request id, amount, fee and token to the repository, then
 * reports through paymentRequestResult, paymentResult or tokenResult. When the amount is out of
 * range and the biller lets the user change it, pendingBill asks the screen for an amount instead
 * of paying.
 */
package com.dorvetec.tigomoney.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.BillFee;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.InputField;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.verification.BillCompanyRepository;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.analytics.TransactionType;
import com.dorvetec.tigomoney.viewmodel.event.SingleEvent;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.dorvetec.tigomoney.viewmodel.livedata.DistinctLiveData;
import com.dorvetec.tigomoney.viewmodel.state.ReceiptDialogData;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.UUID;

public class BillPayViewModel extends AutoDisposeViewModel {

  private final MutableLiveData<SingleEvent<ApiException>> paymentResult = new MutableLiveData<>();
  private final MutableLiveData<OrderState> orderSummary = new MutableLiveData<>();
  private final MutableLiveData<ValueEvent<PaymentRequest>> paymentRequestResult = new MutableLiveData<>();
  private final MutableLiveData<SingleEvent<PendingBill>> pendingBill = new MutableLiveData<>();
  private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
  private final MutableLiveData<BillDetails> selectionDetails = new MutableLiveData<>();
  private final MutableLiveData<Object> refreshSignal = new MutableLiveData<>();
  private final MutableLiveData<SingleEvent<ReceiptDialogData>> tokenResult = new MutableLiveData<>();
  private final BillCompanyRepository repository;
  private final Tracker analytics;
  private final boolean autoSelect;
  private final boolean tokenRequired;
  private Bill selectedAccount;
  private Company biller;
  private String accountNumber, referenceNumber;
  private InputField referenceType;
  /**
   * -1 means no fee result yet for the current account and amount. It is reset on each account or
   * amount change and replaced only in startCheckout.
   */
  private long fee = -1;
  private String requestId;
  /**
   * selectAccount sets this to -1, so hasValidAmount fails until applyAmount or setAmount stores a
   * value in range.
   */
  private long amount;
  private List<Bill> accountList;
  private Disposable paymentSubscription, feeSubscription;
  /**
   * Set only after a successful payment. onCleared logs "Order Cancelled" while it is still false.
   */
  private boolean orderCompleted = false;

  public BillPayViewModel(BillCompanyRepository repository, Tracker tracker, boolean autoSelect, boolean tokenRequired) {
    this.repository = repository;
    this.analytics = tracker;
    this.autoSelect = autoSelect;
    this.tokenRequired = tokenRequired;
  }

  private void postError(Throwable throwable) throws Exception {
    paymentResult.setValue(new SingleEvent<>(castToRepositoryError(throwable)));
  }

  /**
   * The Disposable parameter only lets this method match doOnSubscribe; it is not read.
   */
  private void showLoading(Disposable d) throws Exception {
    loading.setValue(Boolean.TRUE);
  }

  private void hideLoading() throws Exception {
    // postValue may be called from any thread; LiveData delivers the value later on the main
    // thread.
    loading.postValue(Boolean.FALSE);
  }

  private ValueEvent<PaymentRequest> buildPaymentRequest(Transaction3 t) throws Exception {

    // When the payment response has no transaction id, the selected account's own id is used
    // instead.
    String txId = CharSequences.isEmpty(t.transactionId())
      ? selectedAccount.transactionId()
      : t.transactionId();

    PaymentRequest request = new PaymentRequest(
      txId,
      selectedAccount,
      biller,
      fee,
      amount
    );
    return ValueEvent.success(request);
  }

  /**
   * Runs after map and before the subscriber publishes the request, so analytics and
   * orderCompleted are updated before observers see success.
   */
  private void onPaymentSuccess(ValueEvent<PaymentRequest> e) throws Exception {

    if(tokenRequired) {
      buildEvent("Token is submitted correctly", amount).send();
    }
    trackEvent("Order Completed");
    orderCompleted = true;
  }

  private void onPaymentError(Throwable throwable) throws Exception {
    ApiException e = castToRepositoryError(throwable);

    // Error code 1 is treated as a rejected token. It is logged, and the token dialog is shown
    // again with the flag true; nothing is posted to paymentRequestResult or paymentResult.
    if (e.code() == 1) {
      buildEvent("Token is submitted incorrectly", amount)
        .withProperty("reason", e.fullErrorString)
        .send();
      tokenResult.setValue(new SingleEvent<>(new ReceiptDialogData(true)));
    } else {
      paymentRequestResult.setValue(ValueEvent.of(e));
      trackEvent("Order Failed");
      paymentResult.setValue(new SingleEvent<>(e));
    }
  }

  /**
   * With a token required, the screen gets a request through tokenResult and must then call
   * payBill with the token. Otherwise payment starts at once with a null token.
   */
  public void checkout() {
    if (tokenRequired) {
      tokenResult.setValue(new SingleEvent<>(new ReceiptDialogData()));
    } else {
      payBill(null);
    }
  }

  public void payBill(String token) {

    // An invalid amount blocks payment only when the biller allows the amount to be changed. In
    // that case the user is asked for an amount and nothing is sent.
    if (!hasValidAmount() && biller.isAmountChangeEnabled()) {

      postPendingBill();
      return;
    }

    // While a payment is in flight, repeat calls do nothing, so a double tap sends one request.
    if (isNotDisposed(paymentSubscription)) return;

    // The steps run in this order: loading on, the result mapped to a PaymentRequest, success
    // handling, then the request published. doFinally turns loading off after success or error.
    paymentSubscription = repository.payBill(
      biller,
      referenceType,
      selectedAccount,
      requestId,
      amount,
      fee,
      token
    )
      .doOnSubscribe(this::showLoading)
      .doFinally(this::hideLoading)
      .map(this::buildPaymentRequest)
      .doOnSuccess(this::onPaymentSuccess)
      .subscribe(paymentRequestResult::setValue, this::onPaymentError);
  }

  public DistinctLiveData<ValueEvent<PaymentRequest>> observePaymentRequestResult() {
    return DistinctLiveData.of(paymentRequestResult);
  }

  public DistinctLiveData<Boolean> observeLoading() {
    return DistinctLiveData.of(loading);
  }

  public final DistinctLiveData<SingleEvent<ReceiptDialogData>> observeTokenResult() {
    return DistinctLiveData.of(tokenResult);
  }

  /**
   * An unselected call with no valid amount posts a fresh Object, which differs from the previous
   * one, to ask observers to refresh. An unselected call with a valid amount does nothing. A
   * selected call stores the amount, clears the fee and fetches it again.
   */
  public void setAmount(long amount, boolean isSelected) {
    if (!isSelected && !hasValidAmount()) {
      refreshSignal.postValue(new Object());
      return;
    }

    if (isSelected) {
      this.amount = amount;
      fee = -1;
      fetchBillFee();
      publishOrderState();
    }
  }

  final void startCheckout(long fee) {
    // A fresh request id is made for each fee result, so every amount or account change starts a
    // new checkout id.
    this.fee = fee;
    requestId = UUID.randomUUID().toString();
    trackEvent("Checkout Started");

    publishOrderState();
  }

  public boolean isAmountInRange(long amount) {
    long maxAmount = biller.getMaxAmount();
    long minAmount = biller.getMinAmount();
    // Both bounds are inclusive and the amount must also be positive. With min 0 and max 500, 0
    // fails, 1 and 500 pass, and 501 fails.
    return amount <= maxAmount
      && amount >= minAmount
      && amount > 0;
  }

  public DistinctLiveData<OrderState> observeOrderSummary() {
    return DistinctLiveData.of(orderSummary);
  }

  @Override
  protected void onCleared() {
    // A view model cleared before a successful payment is logged as a cancelled order.
    if (!orderCompleted) {
      trackEvent("Order Cancelled");
    }
    disposeAll(feeSubscription, paymentSubscription);
  }

  private void publishOrderState() {
    // An amount of -1, meaning none chosen after selectAccount, is shown as 0, while a fee of -1
    // is passed on unchanged.
    orderSummary.postValue(
      new OrderState(
        biller,
        referenceType,
        selectedAccount,
        referenceNumber,
        accountNumber,
        amount == -1 ? 0 : amount,
        fee
      )
    );
    selectionDetails.postValue(new BillDetails(
      biller,
      selectedAccount,
      accountList
    ));
  }

  private void trackEvent(String type) {
    // requestId is null until the first fee result arrives, so earlier events carry no request id.
    analytics.trackBillPayment(type, biller, selectedAccount, requestId, amount, fee);
  }

  private final Bill resolveAccount(Bill account,
                                    List<Bill> accounts,
                                    boolean enabled) {
    // When no account is given, the first account is used if there are two or more and autoSelect
    // is on; otherwise the last is used. With one account both choices are index 0. The list must
    // not be empty in this case, since get would throw.
    boolean autoSelectable = accounts.size() > 1 && enabled;
    return account == null
      ? autoSelectable
      ? accounts.get(0)
      : accounts.get(accounts.size() - 1)
      : account;
  }

  public DistinctLiveData<BillDetails> observeSelectionDetails() {
    return DistinctLiveData.of(selectionDetails).distinctBy(billDetails -> billDetails.account);
  }

  public void selectAccount(Bill account) {
    selectedAccount = account;
    fee = -1;
    amount = -1;
    applyAmount(true);
    publishOrderState();
  }

  private void applyAmount(boolean shouldPrompt) {
    long bal = selectedAccount.amount();

    // The user is prompted only when the account's amount is out of range, the biller allows
    // edits, prompting is wanted and no valid amount is already set.
    if (!isAmountInRange(bal) && biller.isAmountChangeEnabled()
      && (shouldPrompt) && !hasValidAmount()) {
      postPendingBill();
    } else {
      // An amount already in range is kept only when the account's amount is out of range;
      // otherwise the account's amount is used. With range 100..5000, amount 300 and bal 0 keeps
      // 300, while amount 300 and bal 200 gives 200. A new fee is then fetched.
      amount = isAmountInRange(amount) && !isAmountInRange(bal) ? amount : bal;
      fetchBillFee();
    }
  }

  private boolean hasValidAmount() {
    return isAmountInRange(amount);
  }

  private void showFeeLoading(Disposable d) throws Exception {
    loading.setValue(Boolean.TRUE);
  }

  private void hideFeeLoading() throws Exception {
    loading.setValue(Boolean.FALSE);
  }

  public final DistinctLiveData<Object> observeRefreshSignal() {
    return DistinctLiveData.of(refreshSignal);
  }

  public final DistinctLiveData<Company> observeBiller() {
    // The biller is derived from each order summary, so observers follow it without a separate
    // source.
    return DistinctLiveData.of(
      Transformations.map(
        orderSummary,
        s -> s.biller
      )
    )
      .distinct();
  }

  final void fetchBillFee() {
    // The previous request is disposed first, so only the fee for the latest amount reaches
    // startCheckout. A failed fee lookup is reported through paymentResult.
    disposeAll(feeSubscription);
    feeSubscription = repository.getBillFee(amount, selectedAccount, biller)
      .doOnSubscribe(this::showFeeLoading)
      .doFinally(this::hideFeeLoading)
      .map(BillFee::fee)
      .subscribe(this::startCheckout, this::postError);
  }

  public void postPendingBill() {
    // Carries the current amount, possibly -1, so the screen can prefill the amount or ask for
    // one.
    pendingBill.postValue(new SingleEvent<>(
      new PendingBill(biller, amount, referenceNumber)
    ));
  }

  public DistinctLiveData<SingleEvent<PendingBill>> observePendingBill() {
    return DistinctLiveData.of(pendingBill);
  }

  public void initialize(Company company,
                         InputField paymentAccountType,
                         List<Bill> accounts,
                         Bill account,
                         long amount,
                         boolean keepAmount) {
    this.biller = company;
    // resolveAccount must run before the next two lines, which read fields of the chosen account.
    this.selectedAccount = resolveAccount(account, accounts, autoSelect);
    this.referenceNumber = this.selectedAccount.referenceNumber();
    this.accountNumber = this.selectedAccount.accountNumber();
    this.referenceType = paymentAccountType;
    this.accountList = accounts;
    this.amount = amount;
    // With keepAmount false, applyAmount may prompt for a new amount. With keepAmount true, no
    // prompt is made and applyAmount chooses between the given amount and the account's amount.
    applyAmount(!keepAmount);
    publishOrderState();
  }

  public DistinctLiveData<SingleEvent<ApiException>> observePaymentResult() {
    return DistinctLiveData.of(paymentResult);
  }

  /**
   * Shared properties for the token events: the caller's amount, the session msisdn and balance,
   * and the bill pay transaction type.
   */
  private Tracker.Event buildEvent(String event, long amount) {
    return analytics.event(event)
      .withProperty("msisdn", SessionData.getMsisdn())
      .withProperty("amount", amount)
      .withProperty("Tigo Money balance", SessionData.getBalance())
      .withProperty("transaction_type", TransactionType.BILL_PAY.key);
  }

  /**
   * Result of a successful payment passed to observers, with the fee and amount that were sent.
   */
  public static class PaymentRequest {

    public final String transactionId;
    public final Company biller;
    public final Bill account;
    public final long fee;
    public final long amount;

    public PaymentRequest(String transactionId,
                          Bill account,
                          Company biller,
                          long fee,
                          long amount) {
      this.transactionId = transactionId;
      this.account = account;
      this.biller = biller;
      this.fee = fee;
      this.amount = amount;
    }
  }

  /**
   * Snapshot of the order shown on screen; fee is -1 until it has been fetched.
   */
  public static class OrderState {

    public final Company biller;
    public final InputField billType;
    public final Bill account;
    public final String referenceNumber, accountNumber;
    public final long amount, fee;

    public OrderState(Company biller,
                      InputField billType,
                      Bill account,
                      String referenceNumber,
                      String accountNumber,
                      long amount,
                      long fee) {
      this.biller = biller;
      this.billType = billType;
      this.account = account;
      this.referenceNumber = referenceNumber;
      this.accountNumber = accountNumber;
      this.amount = amount;
      this.fee = fee;
    }
  }

  public static class PendingBill {

    public final Company biller;
    public final long amount;
    public final String referenceNumber;

    public PendingBill(Company biller, long amount, String referenceNumber) {
      this.biller = biller;
      this.amount = amount;
      this.referenceNumber = referenceNumber;
    }
  }

  public static class BillDetails {

    public final Company biller;
    public final Bill account;
    public final List<Bill> accounts;

    public BillDetails(Company biller,
                       Bill account,
                       List<Bill> accounts) {
      this.biller = biller;
      this.account = account;
      this.accounts = accounts;
    }
  }
}
