package com.dorvetec.tigomoney.services;

import com.dorvetec.tigomoney.status.MsisdnStatusResponse;

import io.reactivex.Maybe;
import io.reactivex.Single;

public interface MsisdnStatusService {

    /** Singleton instance holder. */
    final class Holder {
        static final Holder INSTANCE = new Holder();
        private Holder() {
            // Ensures no external can make an instance of this class
        }
    }

    /**
     * Shared marker instance exposed on the interface; the Holder constructor is private, so this
     * is the only instance.
     */
    Holder DEFAULT = Holder.INSTANCE;

    /**
     * Looks up a status by phone number and returns it through a Maybe.
     */
    Maybe<MsisdnStatusResponse> getMsisdnStatusByMsisdn(String msisdn);

    /**
     * Looks up a status by Tigo id together with a code, emitting a single response as a Single.
     */
    Single<MsisdnStatusResponse> getMsisdnStatusByTigoId(String tigoId, String code);
}
