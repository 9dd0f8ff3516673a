/*
 * Gson conversion for a carrier token that holds one string, uniqueIdentifier.
 * UniqueIdentifierValue is its concrete CarrierIdTokenValue, and the nested TypeAdapter writes it
 * as a one-key JSON object and reads it back, fetching Gson's String adapter on first use and
 * caching it.
 */
package com.dorvetec.tigomoney.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

final class UniqueIdentifierValue extends CarrierIdTokenValue {
    UniqueIdentifierValue(String uniqueIdentifier) {
        super(uniqueIdentifier);
    }

    public static final class TypeAdapter extends com.google.gson.TypeAdapter<CarrierToken> {
        private final Map<String, String> realFieldNames;
        private final com.google.gson.Gson gson;
        /**
         * Cached String adapter, null until the first read or write; volatile makes a stored
         * adapter visible across threads.
         */
        private volatile com.google.gson.TypeAdapter<String> string_adapter;

        public TypeAdapter(com.google.gson.Gson gson) {
            this.gson = gson;
            ArrayList<String> fieldNames = new ArrayList<>();
            fieldNames.add("uniqueIdentifier");
            this.realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(CarrierIdTokenValue.class, fieldNames, gson.fieldNamingStrategy());
        }

        @Override
        public void write(com.google.gson.stream.JsonWriter jsonWriter, CarrierToken object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // The key is written literally as uniqueIdentifier, and a null identifier is written
            // as an explicit JSON null.
            jsonWriter.name("uniqueIdentifier");
            if (object.uniqueIdentifier() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> adapter = this.string_adapter;
                if (adapter == null) {
                    adapter = this.gson.getAdapter(String.class);
                    this.string_adapter = adapter;
                }
                adapter.write(jsonWriter, object.uniqueIdentifier());
            }
            jsonWriter.endObject();
        }

        @Override
        public CarrierToken read(com.google.gson.stream.JsonReader jsonReader) throws IOException {
            String str = null;
            // A JSON null in place of the object returns null and consumes the null token.
            if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String nextName = jsonReader.nextName();
                // A null value, or any key other than uniqueIdentifier, is consumed without being
                // stored; if the key repeats, the last non-null value wins.
                if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
                    jsonReader.nextNull();
                } else {
                    if (!nextName.equals("uniqueIdentifier")) {
                        jsonReader.skipValue();
                    } else {
                        com.google.gson.TypeAdapter<String> adapter = this.string_adapter;
                        if (adapter == null) {
                            adapter = this.gson.getAdapter(String.class);
                            this.string_adapter = adapter;
                        }
                        str = adapter.read(jsonReader);
                    }
                }
            }
            jsonReader.endObject();
            // The key is not required: for {} the constructor receives null.
            return new UniqueIdentifierValue(str);
        }
    }
}
