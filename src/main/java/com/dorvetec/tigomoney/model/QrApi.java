package com.dorvetec.tigomoney.model;

public interface QrApi {
    /**
     * Parameter order here differs from processQRCode: id comes first and amount comes late.
     * Callers must match each signature exactly.
     */
    g.a.y<Transaction3> payQRCodeThroughTransfersEndpoint(long id, String
            qrId, String account, String bank,
            String currency, String reason,
                                                                    long amount,
                                                                    String origin);

    g.a.y<QrPayment> processQRCode(String qrId, String
            bank, String account, long amount,
                                    String origin, String
                                            reason);

    g.a.y<QrPayment> readQRCode(String qrId);

    /**
     * Overload taking l.e0.b in place of a String qrId.
     */
    g.a.y<QrPayment> readQRCode(l.e0.b qrId);

    g.a.y<QrPayment> requestQRFee(String qrId, long amount,
                                   String currency);
}
