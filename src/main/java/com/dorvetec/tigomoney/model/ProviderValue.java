/*
 * Carries a provider's id, name, thumbnail URL and list of reference-type form fields, and pairs
 * it with a Gson TypeAdapter for Provider. Reading walks one JSON object, routes each key to the
 * matching Provider.Builder setter and builds at the end; writing emits all four keys. The
 * thumbnail and reference-type keys are fixed strings, while the id and name keys come from the
 * Gson field naming strategy. The String and List<FormField> delegate adapters are fetched from
 * Gson once and cached for both directions.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ryanharter.auto.value.gson.internal.Util;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

abstract class ProviderValue extends ProviderBase {
    ProviderValue(
            String id,
            String name,
            String thumbUrl,
            List<FormField> referenceTypes
    ) {
        super(id, name, thumbUrl, referenceTypes);
    }

    public static final class ProviderTypeAdapter extends TypeAdapter<Provider> {

        /**
         * Both delegate caches start null and are filled on first need by read or write; volatile
         * publishes the stored reference across threads, and two threads racing only look the same
         * adapter up twice.
         */
        private volatile TypeAdapter<List<FormField>> referenceTypesAdapter;

        private volatile TypeAdapter<String> stringAdapter;
        private final Gson gson;
        private final Map<String, String> realFieldNames;

        public ProviderTypeAdapter(Gson gson) {
            this.gson = gson;
            // Computed once per adapter, this maps each of the four property names to the key that
            // the Gson instance's naming strategy produces, so the id and name keys follow the
            // Gson configuration.
            this.realFieldNames = Util.renameFields(ProviderBase.class, Arrays.asList("id", "name", "thumbUrl", "referenceTypes"), gson.fieldNamingStrategy());
        }

        @Override
        @SuppressWarnings("unchecked")
        public Provider read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            in.beginObject();
            Provider.Builder builder = Provider.builder();
            while (in.hasNext()) {
                String _name = in.nextName();
                // A null value is consumed and its key ignored, leaving that property unset on the
                // builder; this also matches how write emits null for missing properties.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                // The fixed keys are matched first; id and name cannot be switch cases because
                // their keys are only known at runtime from realFieldNames.
                switch (_name) {
                    case "thumbnail_url": {
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        builder.thumbUrl(stringAdapter.read(in));
                        break;
                    }
                    case "reference_types": {
                        TypeAdapter<List<FormField>> listFormFieldTypeAdapter = this.referenceTypesAdapter;
                        if (listFormFieldTypeAdapter == null) {
                            // TypeToken.getParameterized describes List<FormField>, so Gson
                            // supplies a list adapter that converts each element with the
                            // FormField adapter; the cast is unchecked, hence the suppression.
                            listFormFieldTypeAdapter = (TypeAdapter<List<FormField>>) gson.getAdapter(TypeToken.getParameterized(List.class, FormField.class));
                            this.referenceTypesAdapter = listFormFieldTypeAdapter;
                        }
                        builder.referenceTypes(listFormFieldTypeAdapter.read(in));
                        break;
                    }
                    default:
                        // Under the Gson UPPER_CAMEL_CASE policy, for example, id maps to Id, so a
                        // key Id fills builder.id while a lowercase id is skipped.
                        if (realFieldNames.get("id").equals(_name)) {
                            TypeAdapter<String> stringAdapter = this.stringAdapter;
                            if (stringAdapter == null) {
                                stringAdapter = gson.getAdapter(String.class);
                                this.stringAdapter = stringAdapter;
                            }
                            builder.id(stringAdapter.read(in));
                        } else if (realFieldNames.get("name").equals(_name)) {
                            TypeAdapter<String> stringAdapter = this.stringAdapter;
                            if (stringAdapter == null) {
                                stringAdapter = gson.getAdapter(String.class);
                                this.stringAdapter = stringAdapter;
                            }
                            builder.name(stringAdapter.read(in));
                        } else {
                            // Unrecognised keys are skipped whole, nested values included.
                            in.skipValue();
                        }
                }
            }
            in.endObject();
            return builder.build();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void write(JsonWriter out, Provider value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            // Every key is written even when its value is null, giving a fixed four-key object;
            // with default naming the order is id, name, thumbnail_url, reference_types.
            out.name(realFieldNames.get("id"));
            if (value.id() == null) {
                out.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = this.gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(out, value.id());
            }
            out.name(realFieldNames.get("name"));
            if (value.name() == null) {
                out.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = this.gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(out, value.name());
            }
            out.name("thumbnail_url");
            if (value.thumbUrl() == null) {
                out.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = this.gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(out, value.thumbUrl());
            }
            out.name("reference_types");
            if (value.referenceTypes() == null) {
                out.nullValue();
            } else {
                TypeAdapter<List<FormField>> listFormFieldTypeAdapter = this.referenceTypesAdapter;
                if (listFormFieldTypeAdapter == null) {
                    listFormFieldTypeAdapter = (TypeAdapter<List<FormField>>) this.gson.getAdapter(TypeToken.getParameterized(List.class, FormField.class));
                    this.referenceTypesAdapter = listFormFieldTypeAdapter;
                }
                listFormFieldTypeAdapter.write(out, value.referenceTypes());
            }
            out.endObject();
        }
    }
}
