/*
 * Converts the KYC level model to and from a JSON object with a single kyc_level key. The outer
 * class only forwards the level to KycLevelValue, while the nested Gson adapter reads into a
 * LevelInfo builder and writes from a LevelInfo. The adapter fetches Gson's Integer adapter on
 * first use and keeps it for later calls.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ryanharter.auto.value.gson.internal.Util;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
final class KycLevelValue2 extends KycLevelValue {
    KycLevelValue2(int level) {
        super(level);
    }

    public static final class KycLevelTypeAdapter extends TypeAdapter<LevelInfo> {

        /**
         * Filled lazily by read or write; volatile so a reference set on one thread is seen by
         * others, and a race merely looks the adapter up twice.
         */
        private volatile TypeAdapter<Integer> intAdapter;
        private final Gson gson;
        private final Map<String, String> realFieldNames;

        public KycLevelTypeAdapter(Gson gson) {
            this.gson = gson;
            this.realFieldNames = Util.renameFields(KycLevelValue.class, Collections.singletonList("level"), gson.fieldNamingStrategy());
        }

        @Override
        @SuppressWarnings("unchecked")
        public LevelInfo read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            in.beginObject();
            LevelInfo.Builder builder = LevelInfo.builder();
            while (in.hasNext()) {
                String _name = in.nextName();
                // A JSON null for any key is consumed and skipped, so level stays unset on the
                // builder, just as if the key were absent.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (_name) {
                    case "kyc_level": {
                        TypeAdapter<Integer> intAdapter = this.intAdapter;
                        if (intAdapter == null) {
                            intAdapter = this.gson.getAdapter(Integer.class);
                            this.intAdapter = intAdapter;
                        }
                        builder.level(intAdapter.read(in));
                        break;
                    }
                    default:
                        // Keys other than kyc_level are skipped whole, including nested objects or
                        // arrays, so extra fields do not break parsing.
                        in.skipValue();
                }
            }
            in.endObject();
            return builder.build();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void write(JsonWriter out, LevelInfo value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            // The key is always written, so a stored level of 2 produces {"kyc_level":2}.
            out.name("kyc_level");
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
                intAdapter = this.gson.getAdapter(Integer.class);
                this.intAdapter = intAdapter;
            }
            intAdapter.write(out, value.level());
            out.endObject();
        }
    }
}
