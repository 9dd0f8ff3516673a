/*
 * Contract for QR payments: decode a code from an image part or a raw string, quote its fee,
 * process it, or pay it through the transfers endpoint.
 */
package com.dorvetec.tigomoney.verification;

import com.dorvetec.tigomoney.model.QrPayment;
import com.dorvetec.tigomoney.model.Transaction3;

import io.reactivex.Single;

import okhttp3.MultipartBody;

public interface QrRepository {

    Single<QrPayment> readQRCode(MultipartBody.Part imageData);

    Single<QrPayment> readQRCode(String rawString);

    /**
     * amount is a whole long; the channel and code are passed through as given.
     */
    Single<QrPayment> processQRCode(String qrId, String name, String idNumber,
                                    long amount, String channel, String code);

    Single<QrPayment> requestQRFee(String qrId, long amount, String recipient);

    /**
     * Parameters map one to one onto the transfer form fields: account, priceModel, memo,
     * deviceId, fee and verificationCode.
     */
    Single<Transaction3> payQRCodeThroughTransfersEndpoint(
            long amount,
            String transactionId,
            String account,
            String priceModel,
            String memo,
            String deviceId,
            long fee,
            String verificationCode);
}
