/*
 * Serializes address values to and from JSON objects with Gson by hand. AddressValue only forwards
 * its three strings to AutoImtKycAddress. The nested adapter writes and reads AddressInfo objects
 * under the keys street, neighborhood and poligon. It takes the String adapter from the supplied
 * Gson the first time one is needed and caches it for both directions. Reading fills an
 * AddressInfo builder and builds it once the JSON object closes.
 */
package com.dorvetec.tigomoney.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

final class AddressValue extends AutoImtKycAddress {

    AddressValue(String street, String neighborhood, String polygon) {
        super(street, neighborhood, polygon);
    }

    /**
     * Keeps no state between calls beyond the cached String adapter, so one instance can serve
     * repeated write and read calls on the same Gson.
     */
    public static final class AddressValueTypeAdapter extends com.google.gson.TypeAdapter<AddressInfo> {

        /**
         * Stays null until the first non-null string is written or read. Volatile makes the
         * reference cached by one thread visible to the others.
         */
        private volatile com.google.gson.TypeAdapter<java.lang.String> stringAdapter;
        private final com.google.gson.Gson gson;
        private final Map<String, String> realFieldNames;

        public AddressValueTypeAdapter(com.google.gson.Gson gson) {
            ArrayList<String> fieldNames = new ArrayList<>();
            fieldNames.add("street");
            fieldNames.add("neighborhood");
            fieldNames.add("polygon");
            this.gson = gson;
            this.realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(AutoImtKycAddress.class, fieldNames, gson.fieldNamingStrategy());
        }

        @Override
        public void write(com.google.gson.stream.JsonWriter jsonWriter, AddressInfo object) throws IOException {
            // A null address becomes a JSON null rather than an empty object, which matches the
            // null that read returns for a JSON null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("street");
            // Null fields are written as explicit JSON nulls, so all three keys always appear in
            // the output.
            if (object.street() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(java.lang.String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.street());
            }
            jsonWriter.name("neighborhood");
            if (object.neighborhood() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(java.lang.String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.neighborhood());
            }
            // The polygon value goes under the key poligon, the same key read accepts, so a
            // written address reads back with its polygon.
            jsonWriter.name("poligon");
            if (object.polygon() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(java.lang.String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.polygon());
            }
            jsonWriter.endObject();
        }

        @Override
        public AddressInfo read(com.google.gson.stream.JsonReader jsonReader) throws IOException {
            // A top-level JSON null yields null without creating a builder.
            if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            AddressInfo.Builder builder = AddressInfo.builder();
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null field value is consumed and skipped, so that builder property keeps
                // whatever it held before.
                if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "street": {
                        com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.getAdapter(java.lang.String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        builder.street(stringAdapter.read(jsonReader));
                        break;
                    }
                    case "neighborhood": {
                        com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.getAdapter(java.lang.String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        builder.neighborhood(stringAdapter.read(jsonReader));
                        break;
                    }
                    // Only the key poligon fills polygon. An incoming key spelled polygon falls to
                    // the default branch and is dropped.
                    case "poligon": {
                        com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.getAdapter(java.lang.String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        builder.polygon(stringAdapter.read(jsonReader));
                        break;
                    }
                    // Unknown keys are skipped whole, including nested objects or arrays, so extra
                    // fields from the server don't break parsing.
                    default: {
                        jsonReader.skipValue();
                        break;
                    }
                }
            }
            jsonReader.endObject();
            // The address is built only after endObject succeeds, so a truncated object throws
            // from the reader before any AddressInfo is made.
            return builder.build();
        }
    }
}
