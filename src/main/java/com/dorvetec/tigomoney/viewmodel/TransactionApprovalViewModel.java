/*
 * Approves or rejects one pending transaction. requestApproval either asks for a token through
 * tokenResult, after which the screen calls approve with it, or approves at once without one.
 * approve and reject each allow one request in flight and share the loading flag. Approval results
 * go to approvalOutcome and rejection results to rejectResult, while a rejected token reopens the
 * token dialog instead of posting a failure.
 */
package com.dorvetec.tigomoney.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.model.TransactionRecord;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.verification.ApiException;
import com.dorvetec.tigomoney.services.TransactionService;
import com.dorvetec.tigomoney.analytics.Tracker;
import com.dorvetec.tigomoney.analytics.TransactionType;
import com.dorvetec.tigomoney.viewmodel.event.CompositeEvent;
import com.dorvetec.tigomoney.viewmodel.event.SingleEvent;
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent;
import com.dorvetec.tigomoney.viewmodel.state.ReceiptDialogData;

import io.reactivex.disposables.Disposable;

public class TransactionApprovalViewModel extends AutoDisposeViewModel {

  final MutableLiveData<CompositeEvent> rejectResult = new MutableLiveData<>();
  final MutableLiveData<ValueEvent<Transaction3>> approvalOutcome = new MutableLiveData<>();
  /**
   * Shared by approve and reject, so either request turns the same indicator on and off.
   */
  final MutableLiveData<Boolean> loading = new MutableLiveData<>();
  private final Tracker analytics;
  private final MutableLiveData<SingleEvent<ReceiptDialogData>> tokenResult = new MutableLiveData<>();
  private final TransactionService transactionRepository;
  private final Boolean tokenRequired;
  private Disposable approveSubscription, rejectSubscription;

  public TransactionApprovalViewModel(Tracker analytics,
                                      TransactionService transactionRepository,
                                      Boolean tokenRequired) {
    this.analytics = analytics;
    this.transactionRepository = transactionRepository;
    this.tokenRequired = tokenRequired;
  }

  private void hideRejectLoading() throws Exception {
    loading.setValue(Boolean.FALSE);
  }

  private void postRejectSuccess() throws Exception {
    // CompositeEvent.empty marks success with no payload; a failure carries the error instead.
    rejectResult.setValue(CompositeEvent.empty());
  }

  private void postRejectError(Throwable throwable) throws Exception {
    rejectResult.setValue(CompositeEvent.of(castToRepositoryError(throwable)));
  }

  private void onTokenError(Throwable throwable, long amount) {

    ApiException error = castToRepositoryError(throwable);

    // Error code 0 is treated as a wrong token: it is logged with its full error text and the
    // token dialog is shown again with the flag true. Any other error becomes a failed
    // approvalOutcome.
    if (error.code() == 0) {
      buildEvent("Token is submitted incorrectly", amount)
        .withProperty("reason", error.fullErrorString)
        .send();
      tokenResult.setValue(new SingleEvent<>(new ReceiptDialogData(true)));
    } else {
      approvalOutcome.setValue(ValueEvent.of(error));
    }
  }

  private Tracker.Event buildEvent(String event, long amount) {
    return analytics.event(event)
      .withProperty("amount", amount)
      .withProperty("msisdn", SessionData.getMsisdn())
      .withProperty("Tigo Money balance", SessionData.getBalance())
      .withProperty("transaction_type", TransactionType.PENDING_TRANSACTION.key);
  }

  private void showApproveLoading(Disposable d) throws Exception {
    loading.setValue(Boolean.TRUE);
  }

  private void hideApproveLoading() throws Exception {
    loading.setValue(Boolean.FALSE);
  }

  private void onApproveSuccess(TransactionRecord record, Transaction3 t) throws Exception {
    if (tokenRequired) {
      buildEvent("Token is submitted correctly", record.amount()).send();
    }
    approvalOutcome.setValue(ValueEvent.success(t));
  }

  private void onApproveError(TransactionRecord record, Throwable throwable) throws Exception {
    onTokenError(throwable, record.amount());
  }

  private void showRejectLoading(Disposable d) throws Exception {
    loading.setValue(Boolean.TRUE);
  }

  public void refreshPending() {
    // Errors are dropped by onErrorComplete, and the returned Disposable is not kept.
    transactionRepository.refreshPendingTransactions(TransactionService.RefreshReason.AUTO_REFRESH)
      .onErrorComplete()
      .subscribe();
  }

  public LiveData<SingleEvent<ReceiptDialogData>> getTokenResult() {
    return tokenResult;
  }

  public LiveData<Boolean> getLoading() {
    return loading;
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    disposeAll(approveSubscription, rejectSubscription);
  }

  public LiveData<ValueEvent<Transaction3>> getApprovalOutcome() {
    return approvalOutcome;
  }

  public void requestApproval(TransactionRecord record) {

    // With a token required, the screen is asked for one; otherwise approval starts with a null
    // token.
    if(tokenRequired) {
      tokenResult.setValue(new SingleEvent<>(new ReceiptDialogData()));
    } else {
      approve(record, null);
    }
  }

  public void approve(final TransactionRecord record, String token) {

    // A second approve while one is in flight is ignored.
    if (isNotDisposed(approveSubscription)) return;

    // doAfterTerminate hides loading only after the success or error callback has run, so
    // observers see the outcome first.
    approveSubscription = transactionRepository.approveTransaction(record, token)
      .doOnSubscribe(this::showApproveLoading)
      .doAfterTerminate(this::hideApproveLoading)
      .subscribe(
        t -> onApproveSuccess(record, t),
        throwable -> onApproveError(record, throwable)
      );
  }

  public LiveData<CompositeEvent> getRejectResult() {
    return rejectResult;
  }

  public void reject(TransactionRecord record) {

    if(isNotDisposed(rejectSubscription)) return;

    // doOnTerminate runs before the subscriber callbacks, so loading turns off before the reject
    // result is posted.
    rejectSubscription = transactionRepository.rejectTransaction(record)
      .doOnSubscribe(this::showRejectLoading)
      .doOnTerminate(this::hideRejectLoading)
      .subscribe(
        this::postRejectSuccess,
        this::postRejectError
      );
  }
}
