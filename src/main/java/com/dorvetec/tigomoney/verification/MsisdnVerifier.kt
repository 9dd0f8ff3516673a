/*
 * Resolves a phone number's account status by one of three routes: an SMS verification round trip,
 * a tigoId challenge, or header enrichment. Each route ends in a MsisdnStatusResponse built by
 * convert and passes through handleErrors and prepare from BaseRepository. Session data is
 * recorded either when the SMS flow starts or after header enrichment succeeds.
 */
package com.dorvetec.tigomoney.verification

import com.dorvetec.tigomoney.session.SessionData
import com.dorvetec.tigomoney.session.SessionPreferences
import com.dorvetec.tigomoney.model.ApiException as ApiError
import com.dorvetec.tigomoney.data.repository.BaseRepository
import com.dorvetec.tigomoney.sms.SmsRepository
import com.dorvetec.tigomoney.data.dao.remote.SmsService
import com.dorvetec.tigomoney.data.dao.remote.StatusResult
import com.dorvetec.tigomoney.data.dao.remote.StatusService
import com.dorvetec.tigomoney.status.MsisdnStatus
import com.dorvetec.tigomoney.status.MsisdnStatusResponse
import com.dorvetec.tigomoney.services.MsisdnStatusService
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class MsisdnVerifier @JvmOverloads constructor(
    background: Scheduler,
    ui: Scheduler,
    private val localStorage: SessionPreferences,
    private val statusDao: StatusService,
    private val smsDao: SmsRepository,
    private val verificationsDao: SmsService,
    private val skipSmsVerify: Boolean,
    private val smsTimeoutSeconds: Long = SMS_TIMEOUT_SECONDS
) : BaseRepository(background, ui), MsisdnStatusService {

    companion object {
        private const val SMS_CODE_REGEX = "[a-z0-9]{10}"
        private const val SMS_VERIFICATION_CODE_LENGTH = 10
        val SMS_TIMEOUT_SECONDS = 30L

    }

    /**
     * Unknown status strings map to OTHER. The number is taken from the result first, then from
     * the msisdn argument, which defaults to the result's own value. Only the SMS route can fill a
     * missing number; otherwise convert throws ApiException(2) inside map, and it surfaces as an
     * error.
     */
    private fun convert(result: StatusResult, msisdn: String? = result.msisdn): MsisdnStatusResponse {
        val status = when (result.status) {
            "registered" -> MsisdnStatus.REGISTERED
            "temporary_pin" -> MsisdnStatus.TEMPORARY_PIN
            "ineligible" -> MsisdnStatus.INELIGIBLE
            "adhoc" -> MsisdnStatus.ADHOC
            "unregistered" -> MsisdnStatus.UNREGISTERED
            "juvo_unregistered" -> MsisdnStatus.JUVO_UNREGISTERED
            else -> MsisdnStatus.OTHER
        }
        val number = result.msisdn ?: msisdn ?: throw ApiException(2)
        return MsisdnStatusResponse(status, number, result.carrierIdToken)
    }

    private fun getCodeFromSms(): Observable<String> {
        // Each message yields its first run of ten lowercase letters or digits, or an empty string
        // when none is found.
        return smsDao.getSmsMessages().map { smsMessage ->

            val pattern = Pattern.compile(SMS_CODE_REGEX)
            val matcher = pattern.matcher(smsMessage)
            val code = if (matcher.find()) matcher.group() else ""

            code
        }
    }

    override fun getMsisdnStatusByMsisdn(msisdn: String): Maybe<MsisdnStatusResponse> {
        // The session msisdn and auth method are set on subscription, before the SMS request
        // returns.
        return verificationsDao.requestPhoneVerifySms(msisdn).doOnSubscribe {
            SessionData.setMsisdn(msisdn)
            SessionData.setAuthMethod("sms")
        }.flatMapObservable {
            // With skipSmsVerify, the code from the SMS request is used directly instead of
            // reading incoming messages.
            if (skipSmsVerify) Observable.just(it.code)
            else getCodeFromSms()
        }.switchMap {
            // switchMap drops the lookup for an older code when a newer message arrives, and
            // firstElement stops after the first status.
            statusDao.getStatusUsingMsisdn(msisdn, it).toObservable()
        }.firstElement()
            .map { convert(it, msisdn) }
            .compose { handleErrors(it, null) }
            .timeout(smsTimeoutSeconds, TimeUnit.SECONDS) {
                // The timeout spans the flow from subscription; with no status within
                // smsTimeoutSeconds (30 by default), the Maybe fails.
                it.onError(ApiException(4))
            }
            .compose(::prepare)
    }

    override fun getMsisdnStatusByTigoId(tigoId: String, challengeCode: String): Single<MsisdnStatusResponse> {
        return statusDao.getTigoStatusUsingTigoId(tigoId, challengeCode)
            .compose { handleErrors(it, null) }
            .doOnSuccess {
                // Runs after error handling, so tokens are stored only on success, and before
                // convert, so they are kept even if convert fails.
                localStorage.tigoIDAuthToken = it.tigoOathToken
                localStorage.tigoIdAuthTokenExpiresIn = it.tigoOathExpiresAt
            }
            .map { convert(it) }
            .compose(::prepare)
    }

    fun getMsisdnStatusFromHeaderEnrichment(): Single<MsisdnStatusResponse> {
        return statusDao.getStatusUsingHeaderEnrichment()
            .map { convert(it) }
            .compose {
                // Error code 1 becomes ApiException(1) and code 2 becomes ApiException(3); any
                // other code yields null.
                handleErrors(it) { apiError: ApiError ->
                    when (apiError.code()) {
                        1 -> Single.error<MsisdnStatusResponse>(ApiException(1))
                        2 -> Single.error<MsisdnStatusResponse>(ApiException(3))
                        else -> null
                    }
                }
            }
            .doOnSuccess {
                SessionData.setMsisdn(it.msisdn)
                SessionData.setAuthMethod("msisdnAuth")
            }
            .compose { prepare(it) }
    }
}
