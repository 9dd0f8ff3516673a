package com.dorvetec.tigomoney.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Holds a single uniqueIdentifier value for CarrierIdTokenValue.
 */
final class UniqueIdentifierValue extends CarrierIdTokenValue {
    UniqueIdentifierValue(String uniqueIdentifier) {
        super(uniqueIdentifier);
    }

    public static final class TypeAdapter extends f.b.c.v<CarrierToken> {
        /**
         * Built in the constructor; the read and write paths below use the literal key
         * "uniqueIdentifier".
         */
        private final Map<String, String> realFieldNames;
        private final f.b.c.f_2 gson;
        private volatile f.b.c.v<String> string_adapter;

        public TypeAdapter(f.b.c.f_2 gson) {
            this.gson = gson;
            ArrayList<String> fieldNames = new ArrayList<>();
            fieldNames.add("uniqueIdentifier");
            this.realFieldNames = f.f.a.a.a.a.a.b(CarrierIdTokenValue.class, fieldNames, gson.f());
        }

        @Override
        public void write(f.b.c.a0.c_2 jsonWriter, CarrierToken object) throws IOException {
            if (object == null) {
                jsonWriter.f0();
                return;
            }
            jsonWriter.o();
            // Written under a fixed key, so it matches what read looks for.
            jsonWriter.d0("uniqueIdentifier");
            if (object.uniqueIdentifier() == null) {
                jsonWriter.f0();
            } else {
                f.b.c.v<String> adapter = this.string_adapter;
                if (adapter == null) {
                    adapter = this.gson.m(String.class);
                    this.string_adapter = adapter;
                }
                adapter.write(jsonWriter, object.uniqueIdentifier());
            }
            jsonWriter.H();
        }

        @Override
        public CarrierToken read(f.b.c.a0.a jsonReader) throws IOException {
            String str = null;
            if (jsonReader.q0() == f.b.c.a0.b.NULL) {
                jsonReader.m0();
                return null;
            }
            jsonReader.c();
            while (jsonReader.c0()) {
                String nextName = jsonReader.k0();
                // A null value is consumed and the identifier stays null.
                if (jsonReader.q0() == f.b.c.a0.b.NULL) {
                    jsonReader.m0();
                } else {
                    // Any other key is skipped whole; if the key appears twice, the last non-null
                    // value wins.
                    if (!nextName.equals("uniqueIdentifier")) {
                        jsonReader.A0();
                    } else {
                        f.b.c.v<String> adapter = this.string_adapter;
                        if (adapter == null) {
                            adapter = this.gson.m(String.class);
                            this.string_adapter = adapter;
                        }
                        str = adapter.read(jsonReader);
                    }
                }
            }
            jsonReader.H();
            // Returns an object even when the key was absent, with a null identifier.
            return new UniqueIdentifierValue(str);
        }
    }
}
