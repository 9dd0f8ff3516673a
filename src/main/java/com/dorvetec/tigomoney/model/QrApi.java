/*
 * Declares QR payment operations, each returning an RxJava Single that emits one result: reading a
 * code, quoting its fee, processing a payment, or paying through a transfers endpoint.
 */
package com.dorvetec.tigomoney.model;

public interface QrApi {
    io.reactivex.Single<Transaction3> payQRCodeThroughTransfersEndpoint(long id, String
            qrId, String account, String bank,
            String currency, String reason,
                                                                    long amount,
                                                                    String origin);

    /**
     * Bank comes before account here, the reverse of payQRCodeThroughTransfersEndpoint, so swapped
     * arguments still compile without any error.
     */
    io.reactivex.Single<QrPayment> processQRCode(String qrId, String
            bank, String account, long amount,
                                    String origin, String
                                            reason);

    io.reactivex.Single<QrPayment> readQRCode(String qrId);

    /**
     * Overload taking a multipart part in place of a String qrId.
     */
    io.reactivex.Single<QrPayment> readQRCode(okhttp3.MultipartBody.Part qrId);

    io.reactivex.Single<QrPayment> requestQRFee(String qrId, long amount,
                                   String currency);
}
