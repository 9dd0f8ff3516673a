package com.dorvetec.tigomoney.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Deserialized error body holding only a message; built by the Gson adapter below.
 */
final class MessageBodyValue extends ErrorResponseBase {

    MessageBodyValue(
            final String message) {
        super(message);
    }

    public static final class MessageBodyTypeAdapter extends f.b.c.v<ErrorMessage> {

        private final Map<String, String> realFieldNames;

        private final f.b.c.f_2 gson;

        /**
         * Resolved lazily on first use and cached; a race resolves it twice, which is harmless.
         */
        private volatile f.b.c.v<String> stringAdapter;

        public MessageBodyTypeAdapter(final f.b.c.f_2 gson) {
            this.gson = gson;
            final ArrayList<String> fieldsNames =
                    new ArrayList<>();
            fieldsNames.add("message");
            // Serialized field names as resolved by the Gson field naming strategy
            this.realFieldNames =
                    f.f.a.a.a.a.a.b(ErrorResponseBase.class, fieldsNames, gson.f());
        }

        @SuppressWarnings("unchecked")
        @Override
        public ErrorMessage read(final f.b.c.a0.a in) throws IOException {
            // A JSON null for the whole body yields a null result, not an empty message.
            if (in.q0() == f.b.c.a0.b.NULL) {
                in.m0();
                return null;
            }
            in.c();
            String message = null;
            while (in.c0()) {
                final String nextName = in.k0();
                // Null field values are consumed and skipped, so a null message stays null.
                if (in.q0() == f.b.c.a0.b.NULL) {
                    in.m0();
                    continue;
                }
                // Matches on the serialized name from the naming strategy, not on the Java field
                // name.
                if (realFieldNames.get("message").equals(nextName)) {
                    f.b.c.v<String> messageAdapter =
                            this.stringAdapter;
                    if (messageAdapter == null) {
                        this.stringAdapter = messageAdapter =
                                this.gson.m(String.class);
                    }
                    message = messageAdapter.read(in);
                } else {
                    // Unknown fields are skipped so extra server fields do not break parsing.
                    in.A0();
                }
            }
            in.H();
            return new MessageBodyValue(message);
        }

        @Override
        public void write(
                final f.b.c.a0.c_2 out,
                final ErrorMessage value) throws IOException {
            if (value == null) {
                out.f0();
                return;
            }
            out.o();
            out.d0(realFieldNames.get("message"));
            // A null message is still written as an explicit JSON null under its key.
            if (value.message() == null) {
                out.f0();
            } else {
                f.b.c.v<String> messageAdapter =
                        this.stringAdapter;
                if (messageAdapter == null) {
                    this.stringAdapter = messageAdapter =
                            this.gson.m(String.class);
                }
                messageAdapter.write(out, value.message());
            }
            out.H();
        }

    }

}
