package com.dorvetec.tigomoney.network2;

import com.dorvetec.tigomoney.util.KeyDefinitions;

public class ResponseSubjectHolder {
  /**
   * Starts with RESET_KEY so new subscribers always get a value; emitDefault() puts it back.
   */
  public static g.a.m0.a<KeyDefinitions.KeyDefinition> resultSubject = g.a.m0.a.g(KeyDefinitions.RESET_KEY);

  public static void emitDefault() {
    resultSubject.onNext(KeyDefinitions.RESET_KEY);
  }
}
