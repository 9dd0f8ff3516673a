/*
 * Carries an error and developer pair through ErrorWrapperBase and supplies a Gson TypeAdapter
 * that reads and writes ErrorResponse3 as a JSON object with those two keys. The constructor
 * resolves the JSON key names once, through Gson's field naming strategy. On first use, the
 * adapters for ErrorResponse2 and ErrorResponse are fetched from the same Gson instance and kept
 * in volatile fields. read builds an AutoErrorResponse from whichever keys are present. Unknown
 * keys are skipped, and null values leave the matching field null.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AutoErrorResponse extends ErrorWrapperBase {

    AutoErrorResponse(
            ErrorResponse2 error,
            ErrorResponse developer) {
        super(error, developer);
    }

    public static final class ErrorResponseTypeAdapter extends TypeAdapter<ErrorResponse3> {

        private final Gson gson;
        /**
         * Maps the logical names "error" and "developer" to the JSON keys produced by Gson's
         * naming strategy; write and read both look keys up here, so the two stay in step.
         */
        private final Map<String, String> realFieldNames;
        /**
         * Volatile and filled lazily. If two threads race, each calls gson.getAdapter and the last
         * write wins, which only repeats the lookup.
         */
        private volatile TypeAdapter<ErrorResponse2> errorAdapter;
        private volatile TypeAdapter<ErrorResponse> developerAdapter;

        public ErrorResponseTypeAdapter(Gson gson) {
            this.gson = gson;
            List<String> fieldNames = new ArrayList<>();
            fieldNames.add("error");
            fieldNames.add("developer");
            this.realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(ErrorWrapperBase.class, fieldNames, gson.fieldNamingStrategy());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void write(JsonWriter out,
                ErrorResponse3 object) throws IOException {
            // A null object becomes a JSON null, not an empty object.
            if (object == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name(realFieldNames.get("error"));
            // A null nested value is written as an explicit null, so each non-null object is
            // written with both keys present.
            if (object.error() == null) {
                out.nullValue();
            } else {
                TypeAdapter<ErrorResponse2> adapter = errorAdapter;
                if (adapter == null) {
                    adapter = gson.getAdapter(ErrorResponse2.class);
                    errorAdapter = adapter;
                }
                adapter.write(out, object.error());
            }
            out.name(realFieldNames.get("developer"));
            if (object.developer() == null) {
                out.nullValue();
            } else {
                TypeAdapter<ErrorResponse> adapter = this.developerAdapter;
                if (adapter == null) {
                    adapter = (TypeAdapter<ErrorResponse>) gson.getAdapter(ErrorResponse.class);
                    developerAdapter = adapter;
                }
                adapter.write(out, object.developer());
            }
            out.endObject();
        }

        @SuppressWarnings("unchecked")
        @Override
        public ErrorResponse3 read(JsonReader in) throws IOException {
            // A top-level JSON null yields a null result, not an object with two null fields.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            in.beginObject(); // beginObject('{')
            ErrorResponse2 error = null;
            ErrorResponse developer = null;
            while (in.hasNext()) {
                String nextName = in.nextName();
                // An explicit null is consumed and skipped, so it leaves the field null exactly as
                // an absent key would.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                if (realFieldNames.get("error").equals(nextName)) {
                    TypeAdapter<ErrorResponse2> adapter = errorAdapter;
                    if (adapter == null) {
                        adapter = gson.getAdapter(ErrorResponse2.class);
                        errorAdapter = adapter;
                    }
                    error = adapter.read(in);
                    continue;
                }
                if (realFieldNames.get("developer").equals(nextName)) {
                    TypeAdapter<ErrorResponse> adapter = this.developerAdapter;
                    if (adapter == null) {
                        adapter = (TypeAdapter<ErrorResponse>) gson.getAdapter(ErrorResponse.class);
                        developerAdapter = adapter;
                    }
                    developer = adapter.read(in);
                    continue;
                }
                // Skipping unrecognised keys lets extra server fields pass without failing the
                // parse.
                in.skipValue();
            }
            in.endObject();
            // Example: {"error":{…},"extra":1} gives error set, developer null, and "extra"
            // skipped.
            return new AutoErrorResponse(
                    error,
                    developer);
        }
    }

}
