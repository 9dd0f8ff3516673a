/*
 * Reads and writes FeeRule values as JSON objects with the properties type, fee and unit, where
 * fee is held as a BigDecimal. FeeImpl only forwards these values to FeeBase. The nested adapter
 * maps property names to JSON names under the Gson naming strategy once, in its constructor, and
 * both write and read key on that map. The String and BigDecimal delegates are fetched from Gson
 * on first use and kept in volatile fields.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FeeImpl extends FeeBase {

    FeeImpl(String type, BigDecimal fee, String unit) {
        super(type, fee, unit);
    }
    public static final class FeeTypeAdapter extends TypeAdapter<FeeRule> {
        private final Gson gson;

        // property name -> JSON name under the Gson naming strategy
        private final Map<String, String> realFieldNames;
        /**
         * fee goes through Gson's BigDecimal adapter, so a value such as 2.50 is carried as a
         * decimal and not routed through a double.
         */
        private volatile TypeAdapter<BigDecimal> bigDecimal_adapter;
        /**
         * One String delegate serves both type and unit.
         */
        private volatile TypeAdapter<String> string_adapter;

        public FeeTypeAdapter(Gson gson) {
            this.gson = gson;

            List<String> fieldNames = new ArrayList<>();
            fieldNames.add("type");
            fieldNames.add("fee");
            fieldNames.add("unit");
            // Names are resolved against FeeBase.class under the Gson naming strategy.
            realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(FeeBase.class, fieldNames, gson.fieldNamingStrategy());

        }

        @Override
        public void write(JsonWriter jsonWriter, FeeRule object) throws IOException {
            // A null FeeRule is written as a JSON null literal.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // Every key is written even when its value is null, so each object has all three keys.
            jsonWriter.name(realFieldNames.get("type"));
            if (object.type() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.type());
            }
            jsonWriter.name(realFieldNames.get("fee"));
            // fee is an object type here, so a missing fee is written as "fee":null rather than as
            // a number.
            if (object.fee() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<BigDecimal> bigDecimal_adapter = this.bigDecimal_adapter;
                if (bigDecimal_adapter == null) {
                    bigDecimal_adapter = gson.getAdapter(BigDecimal.class);
                    this.bigDecimal_adapter = bigDecimal_adapter;
                }
                bigDecimal_adapter.write(jsonWriter, object.fee());
            }
            jsonWriter.name(realFieldNames.get("unit"));
            if (object.unit() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter2 = this.string_adapter;
                if (string_adapter2 == null) {
                    string_adapter2 = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter2;
                }
                string_adapter2.write(jsonWriter, object.unit());
            }
            jsonWriter.endObject();
        }
    @Override
        public FeeRule read(JsonReader jsonReader) throws IOException {
            // A JSON null yields a null FeeRule once the token is consumed.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            FeeRule.Builder builder2 = FeeRule.builder();
            while (jsonReader.hasNext()) {
                String fieldName = jsonReader.nextName();
                // Null values are consumed and ignored, leaving that builder property unset.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Keys are matched by exact equality against the mapped names, tried in the order
                // type, fee, unit.
                if (realFieldNames.get("type").equals(fieldName)) {
                    TypeAdapter<String> typeAdapter = this.string_adapter;
                    if (typeAdapter == null) {
                        typeAdapter = this.gson.getAdapter(String.class);
                        this.string_adapter = typeAdapter;
                    }
                    builder2.type(typeAdapter.read(jsonReader));
                } else if (realFieldNames.get("fee").equals(fieldName)) {
                    TypeAdapter<BigDecimal> typeAdapter2 = this.bigDecimal_adapter;
                    if (typeAdapter2 == null) {
                        typeAdapter2 = this.gson.getAdapter(BigDecimal.class);
                        this.bigDecimal_adapter = typeAdapter2;
                    }
                    builder2.fee(typeAdapter2.read(jsonReader));
                } else if (realFieldNames.get("unit").equals(fieldName)) {
                    TypeAdapter<String> typeAdapter3 = this.string_adapter;
                    if (typeAdapter3 == null) {
                        typeAdapter3 = this.gson.getAdapter(String.class);
                        this.string_adapter = typeAdapter3;
                    }
                    builder2.unit(typeAdapter3.read(jsonReader));
                } else {
                    // Unknown keys have their whole value skipped. For example,
                    // {"type":"FIXED","extra":{}} sets only type.
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            // Properties that were absent or null reach build unset.
            return builder2.build();
        }
    }
}
