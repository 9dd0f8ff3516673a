/*
 * Converts BillFee values to and from JSON objects with five properties: amount, fee, currency,
 * description and conditions. ChargeImpl only passes these values on to ChargeBase. The nested
 * adapter's constructor asks the auto-value-gson Util to map each property name to its JSON name
 * under the Gson naming strategy, and both write and read look keys up in that map, so the JSON
 * names follow the strategy. The Long and String delegate adapters are fetched from Gson on first
 * use and cached in volatile fields shared by both directions.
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

final class ChargeImpl extends ChargeBase {
    ChargeImpl(long amount, long fee, String currency, String description, String conditions) {
        super(amount, fee, currency, description, conditions);
    }

    public static final class ChargeTypeAdapter extends TypeAdapter<BillFee> {
        private final Gson gson;

        // property name -> JSON name under the Gson naming strategy
        private final Map<String, String> realFieldNames;
        /**
         * Each cache starts null and is filled by the first write or read that needs it. If
         * threads race, each fetches an adapter for the same type and the last store wins.
         */
        private volatile TypeAdapter<Long> long__adapter;
        private volatile TypeAdapter<String> string_adapter;

        public ChargeTypeAdapter(Gson gson) {
            this.gson = gson;

            List<String> fieldNames = new ArrayList<>();
            fieldNames.add("amount");
            fieldNames.add("fee");
            fieldNames.add("currency");
            fieldNames.add("description");
            fieldNames.add("conditions");
            // Names are resolved against ChargeBase.class. The map is filled once here and only
            // read after that.
            realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(ChargeBase.class, fieldNames, gson.fieldNamingStrategy());

        }

        @Override
        public void write(JsonWriter jsonWriter, BillFee object) throws IOException {
            // A null BillFee is written as a JSON null literal, with no object around it.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // Every key is looked up in realFieldNames instead of being written literally, so it
            // follows the naming strategy of the Gson passed to the constructor.
            jsonWriter.name(realFieldNames.get("amount"));
            TypeAdapter<Long> long_adapter = this.long__adapter;
            if (long_adapter == null) {
                long_adapter = gson.getAdapter(Long.class);
                this.long__adapter = long_adapter;
            }
            // amount and fee are written with no null check, unlike the three string properties.
            // For example, an amount of 100 with a fee of 5 produces "amount":100 and "fee":5
            // under the default naming.
            long_adapter.write(jsonWriter, object.amount());
            jsonWriter.name(realFieldNames.get("fee"));
            TypeAdapter<Long> long_adapter2 = this.long__adapter;
            if (long_adapter2 == null) {
                long_adapter2 = gson.getAdapter(Long.class);
                this.long__adapter = long_adapter2;
            }
            long_adapter2.write(jsonWriter, object.fee());
            jsonWriter.name(realFieldNames.get("currency"));
            // A null string still writes its key, followed by a JSON null, so all five keys appear
            // in the output.
            if (object.currency() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.currency());
            }
            jsonWriter.name(realFieldNames.get("description"));
            if (object.description() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter2 = this.string_adapter;
                if (string_adapter2 == null) {
                    string_adapter2 = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter2;
                }
                string_adapter2.write(jsonWriter, object.description());
            }
            jsonWriter.name(realFieldNames.get("conditions"));
            if (object.conditions() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter3 = this.string_adapter;
                if (string_adapter3 == null) {
                    string_adapter3 = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter3;
                }
                string_adapter3.write(jsonWriter, object.conditions());
            }
            jsonWriter.endObject();
        }
    @Override
        public BillFee read(JsonReader jsonReader) throws IOException {
            // A JSON null input yields a null BillFee after the null token is consumed.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            BillFee.Builder builder2 = BillFee.builder();
            while (jsonReader.hasNext()) {
                String fieldName = jsonReader.nextName();
                // A null value is consumed and skipped, so the builder property keeps whatever it
                // had, and nothing has been set on a fresh builder.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Each key is compared with the mapped names in a fixed order using exact string
                // equality, and the first match consumes the value.
                if (realFieldNames.get("amount").equals(fieldName)) {
                    TypeAdapter<Long> typeAdapter = this.long__adapter;
                    if (typeAdapter == null) {
                        typeAdapter = this.gson.getAdapter(Long.class);
                        this.long__adapter = typeAdapter;
                    }
                    builder2.amount(typeAdapter.read(jsonReader));
                } else if (realFieldNames.get("fee").equals(fieldName)) {
                    TypeAdapter<Long> typeAdapter2 = this.long__adapter;
                    if (typeAdapter2 == null) {
                        typeAdapter2 = this.gson.getAdapter(Long.class);
                        this.long__adapter = typeAdapter2;
                    }
                    builder2.fee(typeAdapter2.read(jsonReader));
                } else if (realFieldNames.get("currency").equals(fieldName)) {
                    TypeAdapter<String> typeAdapter3 = this.string_adapter;
                    if (typeAdapter3 == null) {
                        typeAdapter3 = this.gson.getAdapter(String.class);
                        this.string_adapter = typeAdapter3;
                    }
                    builder2.currency(typeAdapter3.read(jsonReader));
                } else if (realFieldNames.get("description").equals(fieldName)) {
                    TypeAdapter<String> typeAdapter4 = this.string_adapter;
                    if (typeAdapter4 == null) {
                        typeAdapter4 = this.gson.getAdapter(String.class);
                        this.string_adapter = typeAdapter4;
                    }
                    builder2.description(typeAdapter4.read(jsonReader));
                } else if (realFieldNames.get("conditions").equals(fieldName)) {
                    TypeAdapter<String> typeAdapter5 = this.string_adapter;
                    if (typeAdapter5 == null) {
                        typeAdapter5 = this.gson.getAdapter(String.class);
                        this.string_adapter = typeAdapter5;
                    }
                    builder2.conditions(typeAdapter5.read(jsonReader));
                } else {
                    // Any other key has its value skipped whole. For example,
                    // {"amount":100,"note":"x"} sets amount to 100 and ignores note.
                    jsonReader.skipValue();
                }
            }
            // Consumes the closing brace so the reader ends just after this object.
            jsonReader.endObject();
            // Properties that were missing or null in the JSON reach build unset.
            return builder2.build();
        }
    }
}
