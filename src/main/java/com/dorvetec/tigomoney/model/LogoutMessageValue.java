/*
 * Immutable holder of one optional message string serialized under the key message, with
 * value-based equality against any ResponseMessage. Its nested Builder collects the message and
 * build() returns a new LogoutMessageImpl.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.annotations.SerializedName;

abstract class LogoutMessageValue extends ResponseMessage {
    private final String message;

    LogoutMessageValue(String message) {
        this.message = message;
    }

    @Override
    @SerializedName("message")
    public String message() {
        return message;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ResponseMessage) {
            ResponseMessage that = (ResponseMessage) obj;
            // Two null messages count as equal.
            return message == null ? that.message() == null : message.equals(that.message());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // A null message contributes 0 after the seed, so all null messages share one hash.
        h ^= (message == null) ? 0 : message.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "LogoutMessage{message=" + message + "}";
    }


    /**
     * Accepts null and repeated calls; the last message set wins.
     */
    static class Builder extends ResponseMessage.ResponseMessageBuilder {
        private String message;

        @Override
        public ResponseMessage.ResponseMessageBuilder message(String message) {
            this.message = message;
            return this;
        }

        @Override
        public ResponseMessage build() {
            return new LogoutMessageImpl(this.message);
        }
    }

}
