/*
 * Gson serialization of PersonName written out by hand instead of by reflection. The GsonAdapter
 * keeps one String adapter and uses it for all three fields, mapping first_name, last_name and
 * country to the builder's setters on read and to the accessors on write. A JSON null for the
 * whole object maps to a null PersonName both ways.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Holds the Gson adapter of PersonName.
 */
final class PersonNameAdapter {

    /**
     * Only a holder of the nested adapter, so it cannot be created.
     */
    private PersonNameAdapter() {
    }

    /**
     * Reads and writes PersonName under the keys of its SerializedName annotations.
     */
    public static final class GsonAdapter extends TypeAdapter<PersonName> {
        private final TypeAdapter<String> stringAdapter;

        public GsonAdapter(Gson gson) {
            // The String adapter is looked up once here and reused for every field on every call.
            this.stringAdapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(JsonWriter out, PersonName value) throws IOException {
            // A null PersonName is written as JSON null rather than as an empty object.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            // Keys are always written in this order, and all three appear even when a value is
            // null, since the String adapter writes null for those.
            out.name("first_name");
            stringAdapter.write(out, value.firstName());
            out.name("last_name");
            stringAdapter.write(out, value.lastName());
            out.name("country");
            stringAdapter.write(out, value.country());
            out.endObject();
        }

        @Override
        public PersonName read(JsonReader in) throws IOException {
            // A JSON null for the whole object yields a null PersonName, matching what write
            // produces for null.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            PersonName.Builder builder = PersonName.builder();
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // A null value leaves the property unset.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (name) {
                    case "first_name":
                        builder.firstName(stringAdapter.read(in));
                        break;
                    case "last_name":
                        builder.lastName(stringAdapter.read(in));
                        break;
                    case "country":
                        builder.country(stringAdapter.read(in));
                        break;
                    // Unknown keys are skipped whole, so extra fields from the server do not break
                    // parsing.
                    default:
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
            // Any key that was absent or null was never set on the builder, so build() sees it
            // unset; for example {"first_name":"Ana"} leaves lastName and country unset.
            return builder.build();
        }
    }
}
