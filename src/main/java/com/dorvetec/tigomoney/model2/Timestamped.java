/*
 * Pairs a value with the wall-clock millisecond time it was wrapped; a null value marks an empty
 * instance.
 */
package com.dorvetec.tigomoney.model2;

public class Timestamped<T> {
    public final T value;
    public final long epoch;

    public Timestamped(T value) {
        this.value = value;
        this.epoch = System.currentTimeMillis();
    }

    public static Timestamped empty() {
        return new Timestamped<>(null);
    }

    public boolean isEmpty() {
        return value == null;
    }
}
