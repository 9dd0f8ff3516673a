/*
 * Holds an error body that has only a message, plus a Gson TypeAdapter that reads and writes it as
 * a JSON object with one message field. The adapter resolves that field's serialized name once, at
 * construction. It fetches the String adapter lazily on first use and caches it for later reads
 * and writes.
 */
package com.dorvetec.tigomoney.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Package-private value type whose only state is the message passed to the superclass.
 */
final class MessageBodyValue extends ErrorResponseBase {

    MessageBodyValue(
            final String message) {
        super(message);
    }

    public static final class MessageBodyTypeAdapter extends com.google.gson.TypeAdapter<ErrorResponse2> {

        private final Map<String, String> realFieldNames;

        private final com.google.gson.Gson gson;

        /**
         * Filled lazily by read or write. It is volatile so other threads see the cached adapter,
         * and a race only costs an extra getAdapter call.
         */
        private volatile com.google.gson.TypeAdapter<String> stringAdapter;

        public MessageBodyTypeAdapter(final com.google.gson.Gson gson) {
            this.gson = gson;
            final ArrayList<String> fieldsNames =
                    new ArrayList<>();
            fieldsNames.add("message");
            // Serialized field names as resolved by the Gson field naming strategy
            this.realFieldNames =
                    com.ryanharter.auto.value.gson.internal.Util.renameFields(ErrorResponseBase.class, fieldsNames, gson.fieldNamingStrategy());
        }

        @SuppressWarnings("unchecked")
        @Override
        public ErrorResponse2 read(final com.google.gson.stream.JsonReader in) throws IOException {
            // A JSON null token gives a null result rather than an object.
            if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            in.beginObject();
            String message = null;
            while (in.hasNext()) {
                final String nextName = in.nextName();
                // A member whose value is JSON null is consumed and skipped, so {"message": null}
                // leaves message null.
                if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                // Compares against the renamed key, so a naming strategy that changes "message"
                // still matches. Any other member, such as "code", is skipped.
                if (realFieldNames.get("message").equals(nextName)) {
                    com.google.gson.TypeAdapter<String> messageAdapter =
                            this.stringAdapter;
                    if (messageAdapter == null) {
                        this.stringAdapter = messageAdapter =
                                this.gson.getAdapter(String.class);
                    }
                    message = messageAdapter.read(in);
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
            // A missing message member gives an object whose message is null rather than an error.
            return new MessageBodyValue(message);
        }

        @Override
        public void write(
                final com.google.gson.stream.JsonWriter out,
                final ErrorResponse2 value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            // The key is written even when the message is null. Whether that name and null pair
            // appears in the output depends on the JsonWriter's serializeNulls setting.
            out.name(realFieldNames.get("message"));
            if (value.message() == null) {
                out.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> messageAdapter =
                        this.stringAdapter;
                if (messageAdapter == null) {
                    this.stringAdapter = messageAdapter =
                            this.gson.getAdapter(String.class);
                }
                messageAdapter.write(out, value.message());
            }
            out.endObject();
        }

    }

}
