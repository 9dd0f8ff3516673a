/*
 * Implements SmsCodeService in two steps. requestSmsCode asks SmsService to send a two-factor SMS
 * to the session MSISDN and completes when that request does. retrieveSecurityCode then maps each
 * message from SmsRepository to its leading code. The stream fails with SmsCodeBackoff if messages
 * stop arriving in time.
 */
package com.dorvetec.tigomoney.verification

import com.dorvetec.tigomoney.data.dao.remote.SmsService
import com.dorvetec.tigomoney.session.SessionData
import com.dorvetec.tigomoney.data.repository.BaseRepository
import com.dorvetec.tigomoney.sms.SmsRepository
import com.dorvetec.tigomoney.services.SmsCodeService

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class SmsVerification(
        backgroundScheduler: Scheduler,
        uiScheduler: Scheduler,
        private val verifications: SmsService,
        private val smsDao: SmsRepository
) : BaseRepository(backgroundScheduler, uiScheduler), SmsCodeService {
    override fun requestSmsCode(): Completable {

        return verifications.requestTfaSms(SessionData.getMsisdn())
                .toCompletable()
                .compose(::prepare)
                .compose { handleErrors(it, null) }
    }

    // The code is the leading six alphanumeric characters of the SMS, followed by a space
    private fun getCodeFromSms(message: String): String {
        // For "A1b2C3 is your code", group 1 is "A1b2C3". "A1b2C3x code" or a message with no
        // space after six characters returns "".
        val pattern = Pattern.compile(CODE_REGEX)
        val matcher = pattern.matcher(message)
        return if (matcher.find()) {
            matcher.group(1)
        } else ""
    }

    override fun retrieveSecurityCode(): Observable<String> {

        return smsDao.getSmsMessages()
                .compose { handleErrors(it, null) }
                .timeout(SMS_REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS,
                        Observable.error(SmsCodeService.SmsCodeBackoff()))
                .compose(::prepare)
                .map(this::getCodeFromSms)
    }

    companion object {
        const val CODE_REGEX = "^([a-zA-Z0-9]{6}) "
        const val SMS_REQUEST_TIMEOUT_SECONDS = 40L
    }
}
