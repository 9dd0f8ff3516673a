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

    /**
     * A MULTIPLY event hands its value to every handle call.
     */
    public static <T> ValueEvent<T> successWithMode(T value, EventMode mode) {
        return new ValueEvent<>(value, null, mode);
    }

    public static <T> ValueEvent<T> wrap(T value) {
        return success(value);
    }

    /**
     * The error replaces the value; success(null) instead carries null with no error and counts as
     * a success.
     */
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
        // The event is taken even when it carries an error, so a later onError sees nothing.
        handle(onSuccess, error -> { });
    }

    /** True when the event carries a value rather than an error (the QR screens' two checks). */
    public boolean isSuccess() {
        return error == null;
    }

    public boolean isEmpty() {
        return isSuccess();
    }

    /** The value, once, when the event carries one. */
    public void onValue(Consumer<T> onSuccess) {
        // The error check comes first, so an error event stays untaken for onError.
        if (error == null && take()) {
            onSuccess.accept(value);
        }
    }

    public void ifValue(Consumer<T> onSuccess) {
        onValue(onSuccess);
    }

    /** The error, once, when the event carries one. */
    public void onError(Consumer<ApiException> onError) {
        if (error != null && take()) {
            onError.accept(error);
        }
    }

    public void ifError(Consumer<ApiException> onError) {
        onError(onError);
    }
}
