package com.dorvetec.tigomoney.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Address model that carries the nested type adapter for AddressInfo.
 */
final class AddressValue extends AutoImtKycAddress {

    AddressValue(String street, String neighborhood, String polygon) {
        super(street, neighborhood, polygon);
    }

    /**
     * Adapter for AddressInfo. It shares one lazily fetched String adapter across all three
     * properties.
     */
    public static final class AddressValueTypeAdapter extends f.b.c.v<AddressInfo> {

        private volatile f.b.c.v<java.lang.String> stringAdapter;
        private final f.b.c.f_2 gson;
        private final Map<String, String> realFieldNames;

        /**
         * realFieldNames is resolved against AutoImtKycAddress for street, neighborhood and
         * polygon. The read and write methods below use literal keys instead.
         */
        public AddressValueTypeAdapter(f.b.c.f_2 gson) {
            ArrayList<String> fieldNames = new ArrayList<>();
            fieldNames.add("street");
            fieldNames.add("neighborhood");
            fieldNames.add("polygon");
            this.gson = gson;
            this.realFieldNames = f.f.a.a.a.a.a.b(AutoImtKycAddress.class, fieldNames, gson.f());
        }

        @Override
        public void write(f.b.c.a0.c_2 jsonWriter, AddressInfo object) throws IOException {
            if (object == null) {
                jsonWriter.f0();
                return;
            }
            jsonWriter.o();
            jsonWriter.d0("street");
            if (object.street() == null) {
                jsonWriter.f0();
            } else {
                f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.m(java.lang.String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.street());
            }
            jsonWriter.d0("neighborhood");
            if (object.neighborhood() == null) {
                jsonWriter.f0();
            } else {
                f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.m(java.lang.String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.neighborhood());
            }
            // The polygon value is stored under the key "poligon". read uses the same spelling, so
            // the two stay symmetric, and changing one without the other would drop the field.
            jsonWriter.d0("poligon");
            if (object.polygon() == null) {
                jsonWriter.f0();
            } else {
                f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.m(java.lang.String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.polygon());
            }
            jsonWriter.H();
        }

        @Override
        public AddressInfo read(f.b.c.a0.a jsonReader) throws IOException {
            if (jsonReader.q0() == f.b.c.a0.b.NULL) {
                jsonReader.m0();
                return null;
            }
            jsonReader.c();
            AddressInfo.Builder builder = AddressInfo.builder();
            while (jsonReader.c0()) {
                String _name = jsonReader.k0();
                if (jsonReader.q0() == f.b.c.a0.b.NULL) {
                    jsonReader.m0();
                    continue;
                }
                switch (_name) {
                    case "street": {
                        f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.m(java.lang.String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        builder.street(stringAdapter.read(jsonReader));
                        break;
                    }
                    case "neighborhood": {
                        f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.m(java.lang.String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        builder.neighborhood(stringAdapter.read(jsonReader));
                        break;
                    }
                    case "poligon": {
                        f.b.c.v<java.lang.String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.m(java.lang.String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        builder.polygon(stringAdapter.read(jsonReader));
                        break;
                    }
                    default: {
                        jsonReader.A0();
                        break;
                    }
                }
            }
            jsonReader.H();
            return builder.build();
        }
    }
}
