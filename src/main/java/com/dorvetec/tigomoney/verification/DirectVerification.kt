/*
 * Supplies a security code by asking SmsService directly for the session MSISDN's two-factor code,
 * without reading any incoming SMS. requestSmsCode completes at once, so callers may keep the same
 * request-then-retrieve sequence as with SmsVerification.
 */
package com.dorvetec.tigomoney.verification

import com.dorvetec.tigomoney.data.dao.remote.Code
import com.dorvetec.tigomoney.data.dao.remote.SmsService
import com.dorvetec.tigomoney.session.SessionData
import com.dorvetec.tigomoney.data.repository.BaseRepository
import com.dorvetec.tigomoney.services.SmsCodeService

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Function

class DirectVerification(
        backgroundScheduler: Scheduler,
        uiScheduler: Scheduler,
        private val verifications: SmsService
) : BaseRepository(backgroundScheduler, uiScheduler), SmsCodeService {
    // Nothing to request up front; the code is fetched in retrieveSecurityCode
    override fun requestSmsCode(): Completable {

        return Completable.complete()
    }

    override fun retrieveSecurityCode(): Observable<String> {

        // prepare is composed before handleErrors here, the reverse of the QR repository. A Code
        // whose code is null maps to an empty string. The single result is emitted as a one-item
        // Observable.
        return verifications.requestTfaSms(SessionData.getMsisdn())
                .compose(::prepare)
                .compose { handleErrors(it, null) }
                .map(CodeExtractor)
                .toObservable()
    }

    private object CodeExtractor : Function<Code, String> {
        override fun apply(it: Code): String {
            return it.code ?: ""
        }
    }
}
