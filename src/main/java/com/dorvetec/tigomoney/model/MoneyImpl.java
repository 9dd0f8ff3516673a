/*
 * Converts amount-and-unit values to and from a two-property JSON object using a Gson streaming
 * adapter nested in a final subclass of AmountValue. The adapter resolves the JSON names once,
 * writes amount and then unit, and on read gathers both into locals before constructing a
 * MoneyImpl. The Long and String delegate adapters come from the Gson instance on first use and
 * are cached in volatile fields.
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

final class MoneyImpl extends AmountValue {
     
    MoneyImpl(long amount, String unit) {
        super(amount, unit);
    }

    /**
     * A null Measure and a JSON null map to each other in both directions.
     */
    public static final class MoneyAdapter extends TypeAdapter<Measure> {


        private final Map<String, String> realFieldNames;

        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<Long> longAdapter;

        private final Gson gson;

        public MoneyAdapter(Gson gson) {
            ArrayList<String> fields = new ArrayList<String>();
            fields.add("amount");
            fields.add("unit");
            this.gson = gson;
            // Maps each property name to its JSON name under the configured naming strategy
            this.realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(AmountValue.class, fields, gson.fieldNamingStrategy());
        }

        @Override
        public void write(JsonWriter jsonWriter, Measure object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name(realFieldNames.get("amount"));
            TypeAdapter<Long> longAdapter = this.longAdapter;
            if (longAdapter == null) {
                longAdapter = gson.getAdapter(Long.class);
                this.longAdapter = longAdapter;
            }
            // amount is written with no null check; unit is checked for null and written as a null
            // value when it has none.
            longAdapter.write(jsonWriter, object.amount());
            jsonWriter.name(realFieldNames.get("unit"));
            if (object.unit() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> valueAdapter = this.stringAdapter;
                if (valueAdapter == null) {
                    valueAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = valueAdapter;
                }
                valueAdapter.write(jsonWriter, object.unit());
            }
            jsonWriter.endObject();
        }


        @Override
        public Measure read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            long amount = 0;
            String unit = null;
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // A null value is consumed before matching, so a null amount stays 0 instead of
                // failing when the Long result is unboxed.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                if (realFieldNames.get("amount").equals(name)) {
                    TypeAdapter<Long> longAdapter = this.longAdapter;
                    if (longAdapter == null) {
                        longAdapter = gson.getAdapter(Long.class);
                        this.longAdapter = longAdapter;
                    }
                    // If amount appears twice, the later value overwrites the earlier one.
                    amount = longAdapter.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("unit").equals(name)) {
                    TypeAdapter<String> valueAdapter = this.stringAdapter;
                    if (valueAdapter == null) {
                        valueAdapter = gson.getAdapter(String.class);
                        this.stringAdapter = valueAdapter;
                    }
                    unit = valueAdapter.read(jsonReader);
                    continue;
                }
                jsonReader.skipValue();
            }
            jsonReader.endObject();
            // Passes amount and then unit, in the order the constructor above takes them.
            return new MoneyImpl(amount, unit);
        }
    }


}
