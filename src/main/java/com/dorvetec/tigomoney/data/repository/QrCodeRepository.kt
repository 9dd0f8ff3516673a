/*
 * Implements QrRepository by forwarding each QR operation to the injected QrApi. Those operations
 * are paying through the transfers endpoint, processing a code, reading one from raw text or a
 * multipart part, and requesting a fee. Each resulting Single is passed through BaseRepository's
 * handleErrors with a null second argument, then through prepare, using the schedulers given to
 * the constructor. The class keeps no state beyond the QrApi reference.
 */
package com.dorvetec.tigomoney.data.repository

import com.dorvetec.tigomoney.model.QrApi
import com.dorvetec.tigomoney.model.QrPayment
import com.dorvetec.tigomoney.model.Transaction3
import com.dorvetec.tigomoney.verification.QrRepository

import io.reactivex.Scheduler
import io.reactivex.Single

import okhttp3.MultipartBody

class QrCodeRepository(
        backgroundScheduler: Scheduler,
        uiScheduler: Scheduler,
        private val qrDao: QrApi
) : BaseRepository(backgroundScheduler, uiScheduler), QrRepository {
    override fun payQRCodeThroughTransfersEndpoint(amount: Long, transactionId: String,
                                                   account: String, priceModel: String,
                                                   message: String, deviceUid: String,
                                                   feeAmount: Long, securityCode: String)
            : Single<Transaction3> {
        // Arguments reach QrApi in the order received. As in every method here, handleErrors is
        // composed before prepare.
        return qrDao.payQRCodeThroughTransfersEndpoint(amount, transactionId, account,
                priceModel, message, deviceUid, feeAmount, securityCode)
                .compose { handleErrors(it, null) }
                .compose(::prepare)
    }

    override fun processQRCode(qrId: String, name: String?, idNumber: String,
                               amount: Long, channel: String, verificationCode: String)
            : Single<QrPayment> {
        return qrDao.processQRCode(qrId, name, idNumber, amount, channel, verificationCode)
                .compose { handleErrors(it, null) }
                .compose(::prepare)
    }

    override fun readQRCode(qrRawData: String): Single<QrPayment> {
        return qrDao.readQRCode(qrRawData)
                .compose { handleErrors(it, null) }
                .compose(::prepare)
    }

    /**
     * This overload takes a multipart body part instead of the raw string. It calls the matching
     * QrApi overload and also yields a QrPayment.
     */
    override fun readQRCode(body: MultipartBody.Part): Single<QrPayment> {
        return qrDao.readQRCode(body)
                .compose { handleErrors(it, null) }
                .compose(::prepare)
    }

    /**
     * qrId and recipient may be null and are forwarded unchanged. How a null is treated is left to
     * QrApi.
     */
    override fun requestQRFee(qrId: String?, amount: Long, recipient: String?): Single<QrPayment> {
        return qrDao.requestQRFee(qrId, amount, recipient)
                .compose { handleErrors(it, null) }
                .compose(::prepare)
    }
}
