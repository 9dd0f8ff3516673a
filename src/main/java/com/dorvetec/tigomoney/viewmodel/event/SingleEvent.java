package com.dorvetec.tigomoney.viewmodel.event;

import androidx.core.util.Consumer;

/**
 * A content that is handed to a consumer only once.
 */
public class SingleEvent<T> extends BaseEvent {

    private final T content;

    public SingleEvent(T content) {
        super(EventMode.SINGLE);
        this.content = content;
    }

    public void consume(Consumer<T> consumer) {
        // Handed on once, even when the content is null.
        if (take()) {
            consumer.accept(content);
        }
    }

    /**
     * Same as consume; either one uses up the event.
     */
    public void handle(Consumer<T> consumer) {
        consume(consumer);
    }
}
