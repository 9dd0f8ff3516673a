package com.dorvetec.tigomoney.verification;

import com.dorvetec.tigomoney.model.QrPayment;
import com.dorvetec.tigomoney.model.Transaction3;

import io.reactivex.Single;

import okhttp3.MultipartBody;

/**
 * QR read, fee, process and pay operations.
 */
public interface QrRepository {

    Single<QrPayment> readQRCode(MultipartBody.Part imageData);

    Single<QrPayment> readQRCode(String rawString);

    /**
     * netAmount is a whole long; the channel and code are passed through as given.
     */
    Single<QrPayment> processQRCode(String qrId, String name, String reservedId,
                                    long netAmount, String channel, String code);

    Single<QrPayment> requestQRFee(String qrId, long netAmount, String processor);

    Single<Transaction3> payQRCodeThroughTransfersEndpoint(
            long amount,
            String mTransactionId,
            String mRecipient,
            String priceModel,
            String memo,
            String deviceId,
            long fee,
            String verificationCode);
}
