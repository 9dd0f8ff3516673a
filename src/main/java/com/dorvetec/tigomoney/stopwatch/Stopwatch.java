/*
 * Logs the wall-clock milliseconds between start and stop. start returns this for chaining. A stop
 * without a start measures from zero.
 */
package com.dorvetec.tigomoney.stopwatch;

public class Stopwatch {

  private long startTime;
  private long endTime;

  public static Stopwatch create() {
    return new Stopwatch();
  }

  public Stopwatch start() {
    timber.log.Timber.i("Stopwatch.start");
    this.startTime = System.currentTimeMillis();
    return this;
  }

  public void stop() {
    endTime = System.currentTimeMillis();
    timber.log.Timber.i("Stopwatch.stop elapsed %d ms", endTime - startTime);
  }
}
