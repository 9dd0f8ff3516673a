/*
 * Reports the end of a request that returns no value: a null error means it completed, and any
 * other error means it failed. The private constructor always uses SINGLE, so across handle and
 * consumeError, only the first call on an event runs a callback.
 */
package com.dorvetec.tigomoney.viewmodel.event;

import androidx.core.util.Consumer;

import com.dorvetec.tigomoney.verification.ApiException;

/**
 * The end of a request without a value: completed, or failed with an error.
 */
public class CompositeEvent extends BaseEvent {

    private final ApiException error;

    private CompositeEvent(ApiException error) {
        super(EventMode.SINGLE);
        this.error = error;
    }

    public static CompositeEvent empty() {
        return new CompositeEvent(null);
    }

    public static CompositeEvent of(ApiException error) {
        return new CompositeEvent(error);
    }

    public void handle(Runnable onComplete, Consumer<ApiException> onError) {
        if (!take()) {
            return;
        }
        if (error == null) {
            onComplete.run();
        } else {
            onError.accept(error);
        }
    }

    /**
     * A completed event is consumed here too, with nothing run, so a later handle call on it does
     * nothing.
     */
    public void consumeError(Consumer<ApiException> onError) {
        handle(() -> { }, onError);
    }
}
