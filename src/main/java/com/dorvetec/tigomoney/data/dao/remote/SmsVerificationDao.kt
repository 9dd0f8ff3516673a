package com.dorvetec.tigomoney.data.dao.remote

import com.dorvetec.tigomoney.api.remote.BaseRemote
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider
import io.reactivex.Single

/**
 * Object to request verification SMS messages be sent to the user.
 *
 */
class SmsVerificationDao(serviceProvider: ServiceProvider) :
    BaseRemote(serviceProvider), SmsService {

    /**
     * Send phone verification SMS to user
     *
     * @param msisdn msisdn to send a verification sms to.
     */
    override fun requestPhoneVerifySms(msisdn: String): Single<Code> {
        // Errors are passed through handleErrors with no fallback, so failures reach the
        // subscriber.
        return serviceProvider.juvoService
            .flatMap { it.sendSmsVerify(msisdn) }
            .compose { handleErrors(it, null) }
    }

    /**
     * Send two factor authentication SMS to user.
     *
     * @param msisdn msisdn to send a verification sms to.
     */
    override fun requestTfaSms(msisdn: String): Single<Code> {
        // Same error path as requestPhoneVerifySms; only the service call differs.
        return serviceProvider.juvoService
            .flatMap { it.sendTfaSms(msisdn) }
            .compose { handleErrors(it, null) }
    }
}
