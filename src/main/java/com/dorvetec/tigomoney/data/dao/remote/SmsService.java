/*
 * Requests an SMS code, as an RxJava Single, for TFA or for phone verification.
 */
package com.dorvetec.tigomoney.data.dao.remote;

import io.reactivex.Single;

public interface SmsService {

  Single<Code> requestTfaSms(String phoneNumber);

  Single<Code> requestPhoneVerifySms(String phoneNumber);
}
