package com.dorvetec.tigomoney.viewmodel.event;

/**
 * A value for the UI that is handled once (SINGLE) or on every delivery (MULTIPLY).
 */
public abstract class BaseEvent {

    public enum EventMode {
        SINGLE,
        MULTIPLY
    }

    private final EventMode mode;
    private boolean handled;

    protected BaseEvent(EventMode mode) {
        this.mode = mode;
    }

    /**
     * @return true when the event is to be handled now; a SINGLE event says so only once.
     */
    protected final synchronized boolean take() {
        if (handled && mode == EventMode.SINGLE) {
            return false;
        }
        // A MULTIPLY event is marked too, but still returns true every time.
        handled = true;
        return true;
    }
}
