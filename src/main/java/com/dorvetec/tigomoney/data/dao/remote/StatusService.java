/*
 * Looks up account status in three ways, each returning an RxJava Single: by header enrichment, by
 * MSISDN with a verification code, or by an ID with a challenge code. The two error codes are
 * repeated with the same values in Codes, exposed as Companion, so a change to one set must be
 * made to both.
 */
package com.dorvetec.tigomoney.data.dao.remote;

import io.reactivex.Single;

public interface StatusService {

  int CARRIER_CONFIG_UNAVAILABLE_ERROR = 1;
  int TIGO_ENRICHMENT_INFO_UNAVAILABLE = 2;

  Codes Companion = Codes.$$INSTANCE;

  Single<StatusResult> getStatusUsingHeaderEnrichment();

  Single<StatusResult> getStatusUsingMsisdn(String msisdn, String verificationCode);

  Single<TigoIdStatusResult> getTigoStatusUsingTigoId(String tigoId, String challengeCode);

  final class Codes {
    public static final int CARRIER_CONFIG_UNAVAILABLE_ERROR = 1;
    public static final int TIGO_ENRICHMENT_INFO_UNAVAILABLE = 2;
    static final Codes $$INSTANCE = new Codes();

    private Codes() {
    }
  }
}
