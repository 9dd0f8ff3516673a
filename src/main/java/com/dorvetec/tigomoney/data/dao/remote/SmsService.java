package com.dorvetec.tigomoney.data.dao.remote;

import g.a.y;

public interface SmsService {

  /**
   * Both requests take the raw phone number and differ only in the purpose of the SMS sent.
   */
  y<Code> requestTfaSms(String phoneNumber);

  y<Code> requestPhoneVerifySms(String phoneNumber);
}
