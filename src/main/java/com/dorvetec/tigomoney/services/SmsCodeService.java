package com.dorvetec.tigomoney.services;

import com.dorvetec.tigomoney.verification.ApiException;

import io.reactivex.Completable;
import io.reactivex.Observable;

public interface SmsCodeService {

    /**
     * Shared marker instance; the private Holder constructor keeps it the only one.
     */
    Holder DEFAULT = Holder.INSTANCE;

    /**
     * Emits the security code as a string through an Observable.
     */
    Observable<String> retrieveSecurityCode();

    Completable requestSmsCode();

    /** Singleton instance holder. */
    final class Holder {
        static final Holder INSTANCE = new Holder();
        private Holder() {
            // Ensures no external can make an instance of this class
        }
    }

    /**
     * Error type signalling that a new SMS code may not be requested yet; it passes the fixed
     * value 1 to ApiException.
     */
    final class SmsCodeBackoff extends ApiException {
        public SmsCodeBackoff() {
            super(1);
        }
    }
}
