/*
 * Runs the two repository steps of a QR payment. processQrCode sends a scanned QR for the session
 * user and publishes the returned QrPayment on qrDetailResult. payQrCode sends a transfer built
 * from a transaction stub and publishes the stub paired with the response on paymentResult. Both
 * set LiveData values directly, so the repository streams must deliver on the main thread.
 */
package com.dorvetec.tigomoney.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dorvetec.tigomoney.session.SessionData
import com.dorvetec.tigomoney.model.QrPayment
import com.dorvetec.tigomoney.model.Transaction4 as TransactionStub
import com.dorvetec.tigomoney.model.Transaction3 as TransferResponse
import com.dorvetec.tigomoney.verification.QrRepository
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent

class QrPaymentViewModel
    (private val qrRepository: QrRepository) : AutoDisposeViewModel() {

    val qrDetailResult = MutableLiveData<ValueEvent<QrPayment>>()
    val paymentResult = MutableLiveData<ValueEvent<Pair<TransactionStub, TransferResponse>>>()

    fun payQrCode(stub: TransactionStub, transactionId: String,
                  deviceUid: String, smsSecurityCode: String) {

        // receiver and memo are asserted non-null, so a stub without either throws before any
        // request is made.
        autoDispose(qrRepository.payQRCodeThroughTransfersEndpoint(
                stub.amount_cents(),
                transactionId,
                stub.receiver()!!.msisdn(),
                stub.priceModel().model,
                stub.memo()!!,
                deviceUid,
                stub.fee_cents(),
                smsSecurityCode)
                .subscribe(
                        { txn -> paymentResult.value = ValueEvent.success(Pair(stub, txn)) },
                        { error -> paymentResult.value = ValueEvent.of(castToRepositoryError(error)) }
                ))
    }

    fun processQrCode(detail: QrPayment, originalAmount: Long, verificationCode: String) {

        val qrId: String = detail.qrId() ?: ""
        val name: String? = detail.name()
        val idNumber: String = SessionData.getIdNumber()
        // A QR amount of zero falls back to the caller's amount: 0 with originalAmount 1500 sends
        // 1500, while 2000 with 1500 sends 2000.
        val amount: Long = if (detail.amount() != 0L)
            detail.amount()
        else
            originalAmount

        autoDispose(qrRepository.processQRCode(qrId, name, idNumber, amount, "MOV", verificationCode)
                .subscribe(
                        { resultValue -> qrDetailResult.value = ValueEvent.success(resultValue) },
                        { error -> qrDetailResult.value = ValueEvent.of(castToRepositoryError(error)) }
                ))
    }

    companion object

}
