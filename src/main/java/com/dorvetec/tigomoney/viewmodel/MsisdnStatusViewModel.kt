/*
 * Looks up a phone number's status through the status service. It publishes either the response or
 * the error, converted to the repository exception, as a one-shot event on statusResult. On
 * success it first sends an analytics event with the seconds elapsed since the request began. The
 * subscription is held by the base class, so it ends when the view model is cleared.
 */
package com.dorvetec.tigomoney.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvetec.tigomoney.analytics.Tracker
import com.dorvetec.tigomoney.status.MsisdnStatusResponse
import com.dorvetec.tigomoney.services.MsisdnStatusService
import com.dorvetec.tigomoney.viewmodel.event.ValueEvent
import java.util.Calendar
import java.util.concurrent.TimeUnit

class MsisdnStatusViewModel
    (private val msisdnStatusRepository: MsisdnStatusService,
     private val eventTracker: Tracker) : AutoDisposeViewModel() {

    private val _statusResult = MutableLiveData<ValueEvent<MsisdnStatusResponse>>()

    val statusResult: LiveData<ValueEvent<MsisdnStatusResponse>>
        get() = _statusResult

    private fun trackSmsElapsed(initialTime: Long, msisdn: String) {

        // Seconds are truncated and suffixed with s: 2500 ms elapsed gives "2s".
        val msElapsed = TimeUnit.MILLISECONDS.toSeconds(
                Calendar.getInstance().timeInMillis - initialTime)
                .toString() + "s"

        eventTracker.event("Registration SMS received")
                .put("msisdn", msisdn)
                .put("time elapsed", msElapsed)
                .send()
    }

    fun checkMsisdnStatus(msisdnStatus: String) {

        // Taken before subscribing so the tracked time covers the whole service call.
        val initialTime = Calendar.getInstance().timeInMillis

        // Both callbacks use postValue, which LiveData accepts from any thread.
        autoDispose(
                msisdnStatusRepository.getMsisdnStatusByMsisdn(msisdnStatus)
                        .doOnSuccess { trackSmsElapsed(initialTime, msisdnStatus) }
                        .subscribe(
                                { result ->
                                    _statusResult.postValue(ValueEvent.success(result))
                                },
                                { error ->
                                    _statusResult.postValue(ValueEvent.of(toDomain(error)))
                                }
                        )
        )
    }
}
