/*
 * Turns SMS messages delivered through the Play services SMS Retriever into an Observable of
 * message texts. Each subscription attaches a listener to a receiver, registers that receiver for
 * the retrieved-SMS broadcast, and then starts either the plain retriever or the user-consent
 * flow. Received messages are emitted, a timeout completes the stream, and a failed start turns
 * into a stream error. doFinally unregisters the receiver once the stream terminates or is
 * disposed.
 */
package com.dorvetec.tigomoney.sms

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.dorvetec.tigomoney.callbacks.MessageListener
import com.dorvetec.tigomoney.callbacks.SmsReceiver
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Function

class SmsRetrieverRepository(private val context: Context) :
    SmsRepository {

    /**
     * The receiver is built once, when this method is called, so every subscription to the
     * returned Observable shares that one instance.
     */
    override fun getSmsMessages(phoneNumber: String?): Observable<String> =
        Single
            .just(SmsReceiver())
            .flatMapObservable(SmsReceiverMapper(this, phoneNumber))

    private class SmsReceiverMapper(
        private val repository: SmsRetrieverRepository,
        private val phoneNumber: String?
    ) : Function<SmsReceiver, ObservableSource<out String>> {
        // doFinally runs after completion, error or disposal, which undoes the registration made
        // in subscribe; without it the context would keep the receiver registered.
        override fun apply(smsReceiver: SmsReceiver): ObservableSource<out String> =
            Observable
                .create(SmsSubscriber(repository, phoneNumber, smsReceiver))
                .doFinally(SmsUnregisterAction(repository, smsReceiver))

        private class SmsSubscriber(
            private val repository: SmsRetrieverRepository,
            private val phoneNumber: String?,
            private val smsReceiver: SmsReceiver
        ) : ObservableOnSubscribe<String> {
            // The listener is set before registering so a broadcast arriving at once is not
            // dropped, and the receiver is registered before the retriever starts so its broadcast
            // has a receiver waiting.
            override fun subscribe(emitter: ObservableEmitter<String>) {
                // Subscribe to receiver
                smsReceiver.setListener(SmsMessageListener(emitter))

                // Register receiver
                // (exported: the broadcast comes from Play services, another app; Android 13 on asks for the flag)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) repository.context.registerReceiver(
                    smsReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED)
                else repository.context.registerReceiver(
                    smsReceiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION,
                    null
                )

                val taskClient = SmsRetriever.getClient(repository.context)

                (when (phoneNumber) {
                    // A null phone number starts the plain retriever, while a number starts the
                    // user-consent flow for messages from that sender.
                    null -> taskClient.startSmsRetriever()
                    else -> taskClient.startSmsUserConsent(phoneNumber)
                })
                    .addOnFailureListener(SmsStartFailureListener(emitter))
                    .addOnSuccessListener(SmsStartSuccessListener)
            }

            private class SmsMessageListener(private val emitter: ObservableEmitter<String>) :
                MessageListener {
                override fun onMessageReceived(message: String) = emitter.onNext(message)
                /**
                 * A timeout ends the stream normally rather than with an error.
                 */
                override fun onTimeout() = emitter.onComplete()
            }

            private class SmsStartFailureListener(private val emitter: ObservableEmitter<String>) :
                OnFailureListener {
                /**
                 * The start failure becomes a stream error, which also triggers the unregister in
                 * doFinally.
                 */
                override fun onFailure(e: Exception) {
                    emitter.onError(e)
                    timber.log.Timber.d(e, "SMS retriever start error")
                }
            }

            // Only logs; the stream stays open until a message, a timeout or disposal.
            private object SmsStartSuccessListener : OnSuccessListener<Void> {
                override fun onSuccess(void: Void?) {
                    timber.log.Timber.d("SMS retriever successfully started")
                }
            }
        }

        private class SmsUnregisterAction(
            private val repository: SmsRetrieverRepository,
            private val smsReceiver: SmsReceiver
        ) : Action {
            override fun run() =
                repository.context.unregisterReceiver(smsReceiver)
        }
    }
}
