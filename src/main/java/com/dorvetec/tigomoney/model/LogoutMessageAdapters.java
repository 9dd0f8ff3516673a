/*
 * Gson type adapter for ResponseMessage objects carrying a single message string. read walks a
 * JSON object, keeps only the message key, skips every other key and any null value, and hands the
 * result to the ResponseMessage builder; write emits an object with that one key. The String
 * adapter is fetched from Gson on first use and cached in a volatile field shared by read and
 * write.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

abstract class LogoutMessageAdapters extends LogoutMessageValue {

    LogoutMessageAdapters(String message) {
        super(message);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<ResponseMessage> {
        private volatile TypeAdapter<String> stringAdapter;
        private final Gson gson;
        private final Map<String, String> realFieldNames;

        public GsonTypeAdapter(Gson gson) {
            ArrayList<String> fields = new ArrayList<>();
            fields.add("message");
            this.gson = gson;
            // Resolves the JSON name of the message property from LogoutMessageValue using Gson's
            // field naming strategy.
            realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(LogoutMessageValue.class, fields, gson.fieldNamingStrategy());
        }

        @Override
        public ResponseMessage read(JsonReader jsonReader) throws IOException {
            // A JSON null for the whole value yields null rather than an empty message.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            ResponseMessage.ResponseMessageBuilder builder = ResponseMessage.builder();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // Null members are consumed and skipped, so a null message leaves the builder's
                // message unset.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (name) {
                    case "message": {
                        // Copying to a local reads the volatile field once; concurrent first calls
                        // may both fetch the adapter, which only repeats the lookup.
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        builder.message(stringAdapter.read(jsonReader));
                        break;
                    }
                    default: {
                        // Unknown keys are skipped so extra fields in the JSON do not break
                        // parsing.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return builder.build();
        }

        @Override
        public void write(JsonWriter jsonWriter, ResponseMessage object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("message");
            // A null message is written as an explicit null, e.g. {"message":null}, rather than
            // omitted.
            if (object.message() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.message());
            }
            jsonWriter.endObject();
        }
    }
}
