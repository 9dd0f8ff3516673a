/*
 * Reports progress as a whole-number percent, then completion, to a listener.
 */
package com.dorvetec.tigomoney.ui.main;

public interface ProgressCallback {
    void onProgress(int percent);
    void onComplete();
}
