/*
 * Converts a PlanToken to and from a JSON object holding a token string and a plan type, and
 * supplies the concrete class that passes both values to its parent's constructor. Writing always
 * uses the key token_v2, while reading accepts either token_v2 or token, so payloads using either
 * key decode. Both directions share one String adapter that is looked up on first use. Reading
 * builds the result directly through the constructor rather than through a builder.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ryanharter.auto.value.gson.internal.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Auth token info for a plan
 */
final class PlanTokenValue extends TokenValue {
    PlanTokenValue(String token, String planType) {
        // Passes both values straight to the parent constructor; after reading, either may be
        // null.
        super(token, planType);
    }

    /**
     * TypeAdapter for Gson
     */
    public static final class PlanTokenTypeAdapter extends TypeAdapter<PlanToken> {
        private final Gson gson;
        private final Map<String, String> realFieldNames;
        /**
         * Looked up from Gson on first use and shared by both keys in write and read. It is
         * volatile so a reference cached by one thread is visible to others.
         */
        private volatile TypeAdapter<String> stringAdapter;

        public PlanTokenTypeAdapter(Gson gson) {
            List<String> fieldNames = new ArrayList<>();
            fieldNames.add("token");
            fieldNames.add("planType");
            this.gson = gson;
            this.realFieldNames = Util.renameFields(TokenValue.class, fieldNames, gson.fieldNamingStrategy());
        }

        @SuppressWarnings("all")
        public void write(JsonWriter out, PlanToken object) throws IOException {
            // A null PlanToken is written as JSON null, which read turns back into null.
            if (object == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            // The key is fixed rather than taken from the naming strategy. A token written here
            // survives a round trip because read accepts token_v2.
            out.name("token_v2");
            // A null value bypasses the String adapter; when the writer does not serialize nulls,
            // it drops the pending key as well.
            if (object.token() == null) {
                out.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = this.gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(out, object.token());
            }
            out.name("plan_type");
            if (object.planType() == null) {
                out.nullValue();
            } else {
                TypeAdapter<String> stringAdapter1 = this.stringAdapter;
                if (stringAdapter1 == null) {
                    stringAdapter1 = this.gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter1;
                }
                stringAdapter1.write(out, object.planType());
            }
            out.endObject();
        }

        @SuppressWarnings("all")
        public PlanToken read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // These locals stay null for any key that is absent or carries a JSON null.
            String token = null;
            String planType = null;
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // A null value is consumed without touching the locals, so a later null cannot
                // overwrite an earlier non-null token.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                } else {
                    switch (name) {
                        // Both spellings fill the same value, and the last one read wins:
                        // {"token":"a","token_v2":"b"} yields token b.
                        case "token_v2":
                        case "token": {
                            TypeAdapter<String> stringAdapter = this.stringAdapter;
                            if (stringAdapter == null) {
                                stringAdapter = this.gson.getAdapter(String.class);
                                this.stringAdapter = stringAdapter;
                            }
                            token = stringAdapter.read(jsonReader);
                            break;
                        }
                        case "plan_type": {
                            TypeAdapter<String> stringAdapter1 = this.stringAdapter;
                            if (stringAdapter1 == null) {
                                stringAdapter1 = this.gson.getAdapter(String.class);
                                this.stringAdapter = stringAdapter1;
                            }
                            planType = stringAdapter1.read(jsonReader);
                            break;
                        }
                        default: {
                            // An unknown key has its whole value skipped, so parsing continues at
                            // the next name.
                            jsonReader.skipValue();
                            break;
                        }
                    }
                }
            }
            jsonReader.endObject();
            // Calls the constructor directly, so no required-property check runs here; an empty
            // object {} passes null for both values.
            return new PlanTokenValue(token, planType);
        }
    }
}
