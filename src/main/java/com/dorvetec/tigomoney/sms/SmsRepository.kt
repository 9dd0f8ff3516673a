/*
 * Streams SMS message texts, taking an optional phone number that defaults to null.
 */
package com.dorvetec.tigomoney.sms

import io.reactivex.Observable

interface SmsRepository {
    fun getSmsMessages(phoneNumber: String? = null): Observable<String>
}
