/*
 * Provides the hand-written Gson adapter for InputField, mapping its seven properties to the keys
 * id, code, description, name, data_type, min_length and max_length. Writing emits all seven keys
 * in a fixed order. Reading accepts them in any order, builds through InputField.builder and
 * ignores keys it does not know.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Holds the Gson adapter of InputField.
 */
abstract class AbstractFieldSpec extends ReferenceTypeValue2 {

    AbstractFieldSpec(String name, Integer minLength, Integer maxLength, String dataType, String description, String id, String code) {
        super(name, minLength, maxLength, dataType, description, id, code);
    }

    /**
     * Reads and writes InputField under the keys of its SerializedName annotations.
     */
    public static final class FieldSpecTypeAdapter extends TypeAdapter<InputField> {
        private final TypeAdapter<String> stringAdapter;
        private final TypeAdapter<Integer> integerAdapter;

        /**
         * The String and Integer adapters are fetched from the given Gson once and reused for
         * every field. The boxed Integer type lets the length limits be absent.
         */
        public FieldSpecTypeAdapter(Gson gson) {
            this.stringAdapter = gson.getAdapter(String.class);
            this.integerAdapter = gson.getAdapter(Integer.class);
        }

        @Override
        public void write(JsonWriter out, InputField value) throws IOException {
            // A null InputField is written as JSON null, and read returns null for the same token.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("id");
            stringAdapter.write(out, value.id());
            out.name("code");
            stringAdapter.write(out, value.code());
            out.name("description");
            stringAdapter.write(out, value.description());
            out.name("name");
            stringAdapter.write(out, value.name());
            // dataType, minLength and maxLength use snake_case JSON keys, so renaming these
            // strings changes the wire format for both write and read.
            out.name("data_type");
            stringAdapter.write(out, value.dataType());
            out.name("min_length");
            integerAdapter.write(out, value.minLength());
            out.name("max_length");
            integerAdapter.write(out, value.maxLength());
            out.endObject();
        }

        @Override
        public InputField read(JsonReader in) throws IOException {
            // Consumes a top-level JSON null and returns null without building anything.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            InputField.InputFieldBuilder builder = InputField.builder();
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // A null value leaves the property unset.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                // Example: {"id":"7","min_length":3,"extra":true} sets id to "7" and minLength to
                // 3, skips extra with skipValue, and leaves the other five properties unset.
                switch (name) {
                    case "id":
                        builder.id(stringAdapter.read(in));
                        break;
                    case "code":
                        builder.code(stringAdapter.read(in));
                        break;
                    case "description":
                        builder.description(stringAdapter.read(in));
                        break;
                    case "name":
                        builder.name(stringAdapter.read(in));
                        break;
                    case "data_type":
                        builder.dataType(stringAdapter.read(in));
                        break;
                    case "min_length":
                        builder.minLength(integerAdapter.read(in));
                        break;
                    case "max_length":
                        builder.maxLength(integerAdapter.read(in));
                        break;
                    default:
                        // Unknown values must be consumed so the reader stays positioned at the
                        // next name.
                        in.skipValue();
                        break;
                }
            }
            // endObject is reached only after hasNext returns false, and it consumes the closing
            // brace.
            in.endObject();
            return builder.build();
        }
    }
}
