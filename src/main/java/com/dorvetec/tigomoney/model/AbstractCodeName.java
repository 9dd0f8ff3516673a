/*
 * Supplies the streaming Gson adapter that turns a CodeItem into a two-key JSON object and back,
 * building the read result through CodeItem.builder.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Holds the Gson adapter of CodeItem.
 */
abstract class AbstractCodeName extends AutoAgent {

    AbstractCodeName(String code, String name) {
        super(code, name);
    }

    /**
     * Reads and writes CodeItem as {"code": ..., "name": ...}.
     */
    public static final class CodeNameTypeAdapter extends TypeAdapter<CodeItem> {
        private final TypeAdapter<String> stringAdapter;

        /**
         * Looks up Gson's String adapter once, so both directions reuse it.
         */
        public CodeNameTypeAdapter(Gson gson) {
            this.stringAdapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(JsonWriter out, CodeItem value) throws IOException {
            // A null item becomes JSON null, and read returns null for that token.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("code");
            // Both keys are always written, code first, whatever their values.
            stringAdapter.write(out, value.code());
            out.name("name");
            stringAdapter.write(out, value.name());
            out.endObject();
        }

        @Override
        public CodeItem read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            CodeItem.Builder builder = CodeItem.builder();
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // A null value is consumed and leaves that builder property unset. Keys other than
                // code and name are skipped, so extra server fields do not stop parsing.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                } else if ("code".equals(name)) {
                    builder.code(stringAdapter.read(in));
                } else if ("name".equals(name)) {
                    builder.name(stringAdapter.read(in));
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
            return builder.build();
        }
    }
}
