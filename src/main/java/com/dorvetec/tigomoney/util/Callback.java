/*
 * No-argument, no-result callback with a single call() method.
 */
package com.dorvetec.tigomoney.util;

public interface Callback {
    void call();
}
