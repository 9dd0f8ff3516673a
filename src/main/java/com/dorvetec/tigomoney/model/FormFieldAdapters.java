/*
 * Provides the Gson adapter for FormField, mapping id, name, required, max_length and data_type to
 * JSON keys. Write emits all five keys in a fixed order. Read takes them in any order, builds
 * through FormField.builder, and skips null values and unknown keys.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Holds the Gson adapter of FormField.
 */
abstract class FormFieldAdapters extends ReferenceTypeValue {

    /**
     * id is a primitive long here, while maxLength and required are boxed and may be null.
     */
    FormFieldAdapters(String name, long id, Integer maxLength, Boolean required, String dataType) {
        super(name, id, maxLength, required, dataType);
    }

    /**
     * Reads and writes FormField under the keys of its SerializedName annotations.
     */
    public static final class Adapter extends TypeAdapter<FormField> {
        private final TypeAdapter<String> stringAdapter;
        private final TypeAdapter<Long> longAdapter;
        private final TypeAdapter<Integer> integerAdapter;
        private final TypeAdapter<Boolean> booleanAdapter;

        /**
         * Each value type gets its Gson adapter once, at construction, and the same instances
         * serve every write and read.
         */
        public Adapter(Gson gson) {
            this.stringAdapter = gson.getAdapter(String.class);
            this.longAdapter = gson.getAdapter(Long.class);
            this.integerAdapter = gson.getAdapter(Integer.class);
            this.booleanAdapter = gson.getAdapter(Boolean.class);
        }

        @Override
        public void write(JsonWriter out, FormField value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("id");
            longAdapter.write(out, value.id());
            out.name("name");
            stringAdapter.write(out, value.name());
            out.name("required");
            booleanAdapter.write(out, value.required());
            // max_length and data_type are snake_case on the wire. Changing these strings also
            // requires changing the matching cases in read.
            out.name("max_length");
            integerAdapter.write(out, value.maxLength());
            out.name("data_type");
            stringAdapter.write(out, value.dataType());
            out.endObject();
        }

        @Override
        public FormField read(JsonReader in) throws IOException {
            // A JSON null reads as a null FormField, the counterpart of write's nullValue.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            FormField.FormFieldBuilder builder = FormField.builder();
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // A null value leaves the property unset.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                // Example: {"id":12,"required":null,"max_length":20} sets id to 12 and maxLength
                // to 20. It leaves required unset because its value is null, and builds with name
                // and dataType unset.
                switch (name) {
                    case "id":
                        builder.id(longAdapter.read(in));
                        break;
                    case "name":
                        builder.name(stringAdapter.read(in));
                        break;
                    case "required":
                        builder.required(booleanAdapter.read(in));
                        break;
                    case "max_length":
                        builder.maxLength(integerAdapter.read(in));
                        break;
                    case "data_type":
                        builder.dataType(stringAdapter.read(in));
                        break;
                    default:
                        // Values of keys other than the five known ones are consumed with
                        // skipValue, whatever their nesting, so parsing continues at the next key.
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
            return builder.build();
        }
    }
}
