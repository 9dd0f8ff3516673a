/*
 * Holds one static BehaviorSubject that starts at RESET_KEY and replays its latest key to each new
 * subscriber. emitDefault sets it back to RESET_KEY.
 */
package com.dorvetec.tigomoney.network2;

import com.dorvetec.tigomoney.util.KeyDefinitions;

import io.reactivex.subjects.BehaviorSubject;

public class ResponseSubjectHolder {
  public static BehaviorSubject<KeyDefinitions.KeyDefinition> resultSubject = BehaviorSubject.createDefault(KeyDefinitions.RESET_KEY);

  public static void emitDefault() {
    resultSubject.onNext(KeyDefinitions.RESET_KEY);
  }
}
