package com.dorvetec.tigomoney.viewmodel.event;

import androidx.core.util.Consumer;

import com.dorvetec.tigomoney.verification.ApiException;

/**
 * The result of a request for the UI: a value or the error that replaced it.
 */
public class ValueEvent<T> extends BaseEvent {

    private final T value;
    private final ApiException error;

    private ValueEvent(T value, ApiException error, EventMode mode) {
        super(mode);
        this.value = value;
        this.error = error;
    }

    public static <T> ValueEvent<T> success(T value) {
        return new ValueEvent<>(value, null, EventMode.SINGLE);
    }

    public static <T> ValueEvent<T> successWithMode(T value, EventMode mode) {
        return new ValueEvent<>(value, null, mode);
    }

    public static <T> ValueEvent<T> wrap(T value) {
        return success(value);
    }

    public static <T> ValueEvent<T> of(ApiException error) {
        return new ValueEvent<>(null, error, EventMode.SINGLE);
    }

    public void handle(Consumer<T> onSuccess, Consumer<ApiException> onError) {
        if (!take()) {
            return;
        }
        if (error == null) {
            onSuccess.accept(value);
        } else {
            onError.accept(error);
        }
    }

    /**
     * Hands on the value; an error is dropped.
     */
    public void consume(Consumer<T> onSuccess) {
        handle(onSuccess, error -> { });
    }
}
