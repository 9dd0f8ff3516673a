package com.dorvetec.tigomoney.api.remote

import com.dorvetec.tigomoney.model.QrApi
import com.dorvetec.tigomoney.model.QrPayment
import com.dorvetec.tigomoney.model.Transaction3
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider
import com.dorvetec.tigomoney.network.api.TigoMoneyApi
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import okhttp3.MultipartBody

class QrCodeRemoteDataSource(servicesProvider: ServiceProvider) :
    BaseRemote(servicesProvider), QrApi {

    // ******************** QR CODE SCENARIOS

    /**
     * This scenario allows the processing of payments against the Qr-Code entity.
     * This transaction generates transfer of funds from the User account to the recipient account.
     *
     * @param amount_cents  the pay amount in cents
     * @param transactionId  transaction id
     * @param account  user tigo-money account number
     * @param priceModel  price model of the product or service to pay
     * @param message  message shown in the transaction
     * @param deviceUid  device uid
     * @param feeCents fee in cents
     * @param securityCode client security code
     * @return Transaction result
     */
    override fun payQRCodeThroughTransfersEndpoint(
        amount_cents: Long,
        transactionId: String,
        account: String,
        priceModel: String,
        message: String,
        deviceUid: String,
        feeCents: Long,
        securityCode: String
    ): Single<Transaction3> =
        serviceProvider.authorisedService.flatMap(
            PayQrTransferMapper(
                amount_cents,
                transactionId,
                account,
                priceModel,
                message,
                deviceUid,
                feeCents,
                securityCode
            )
        ).compose { handleErrors(it, null) }

    /**
     * Captures the arguments so the call runs only once the authorised service is available.
     */
    private class PayQrTransferMapper(
        private val amount_cents: Long,
        private val transactionId: String,
        private val account: String,
        private val priceModel: String,
        private val message: String,
        private val deviceUid: String,
        private val feeCents: Long,
        private val securityCode: String
    ) : Function<TigoMoneyApi, SingleSource<out Transaction3>> {
        /**
         * Arguments are passed through unchanged and in the same order; reordering the two Long
         * values (amount and fee) would still compile.
         */
        override fun apply(tigoMoneyApi: TigoMoneyApi): SingleSource<out Transaction3> =
            tigoMoneyApi.payQRCodeThroughTransfersEndpoint(
                amount_cents,
                transactionId,
                account,
                priceModel,
                message,
                deviceUid,
                feeCents,
                securityCode
            )
    }

    /**
     * This scenario allows the processing of payments against the Qr-Code entity.
     *
     * @param qrId  the QR id
     * @param name  user name
     * @param idNumber  user identification number
     * @param amount  the pay amount
     * @param channel  pay channel
     * @param verificationCode  payment verification code
     * @return Payment QR code status
     */
    override fun processQRCode(
        qrId: String,
        name: String?,
        idNumber: String,
        amount: Long,
        channel: String,
        verificationCode: String
    ): Single<QrPayment> =
        serviceProvider.authorisedService.flatMap(
            ProcessQrMapper(
                qrId,
                name,
                idNumber,
                amount,
                channel,
                verificationCode
            )
        ).compose { handleErrors(it, null) }

    /**
     * Captures the arguments for the deferred call; name may be null and is forwarded as is.
     */
    private class ProcessQrMapper(
        private val qrId: String,
        private val name: String?,
        private val idNumber: String,
        private val amount: Long,
        private val channel: String,
        private val verificationCode: String
    ) : Function<TigoMoneyApi, SingleSource<out QrPayment>> {
        override fun apply(tigoMoneyApi: TigoMoneyApi): SingleSource<out QrPayment> =
            tigoMoneyApi.processQRTransaction(
                qrId,
                name,
                idNumber,
                amount,
                channel,
                verificationCode
            )
    }

    /**
     * This scenario allows the reading of the QR code supplied in the request body.
     *
     * @param body  the QR data
     * @return Payment QR code status
     */
    override fun readQRCode(body: MultipartBody.Part): Single<QrPayment> =
        serviceProvider.authorisedService.flatMap(
            ReadQrBodyMapper(
                body
            )
        ).compose { handleErrors(it, null) }

    /**
     * Keeps the request body until the authorised service emits, then sends it unchanged.
     */
    private class ReadQrBodyMapper(private val body: MultipartBody.Part) :
        Function<TigoMoneyApi, SingleSource<out QrPayment>> {
        override fun apply(tigoMoneyApi: TigoMoneyApi): SingleSource<out QrPayment> =
            tigoMoneyApi.readQRCode(body)
    }

    /**
     * This scenario allows the processing of the data of the QR code supplied as QR RAW
     *
     * @param qrRawData  data contained in the QR code
     * @return Payment QR code status
     */
    override fun readQRCode(qrRawData: String): Single<QrPayment> =
        serviceProvider.authorisedService.flatMap(
            ReadQrRawMapper(qrRawData)
        ).compose { handleErrors(it, null) }

    /**
     * Keeps the raw QR text until the authorised service emits, then sends it unchanged.
     */
    private class ReadQrRawMapper(private val qrRawData: String) :
        Function<TigoMoneyApi, SingleSource<out QrPayment>> {
        override fun apply(tigoMoneyApi: TigoMoneyApi): SingleSource<out QrPayment> =
            tigoMoneyApi.readQRCode(qrRawData)
    }

    /**
     * This scenario allows to obtain the Fee value of the payment service if applicable
     *
     * @param qrId  QR id
     * @param amount payment amount
     * @param recipient account code
     * @return QR pay code status
     */
    override fun requestQRFee(
        qrId: String?,
        amount: Long,
        recipient: String?
    ): Single<QrPayment> =
        serviceProvider.authorisedService.flatMap(
            RequestQrFeeMapper(
                qrId,
                amount,
                recipient
            )
        ).compose { handleErrors(it, null) }

    /**
     * Captures the fee query; qrId and recipient may be null and are forwarded as is.
     */
    private class RequestQrFeeMapper(
        private val qrId: String?,
        private val amount: Long,
        private val recipient: String?
    ) : Function<TigoMoneyApi, SingleSource<out QrPayment>> {
        override fun apply(tigoMoneyApi: TigoMoneyApi): SingleSource<out QrPayment> =
            tigoMoneyApi.requestQRFee(qrId, amount, recipient)
    }
}
