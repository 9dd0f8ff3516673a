/*
 * Base for the list of providers, holding the Gson adapter that maps the JSON object {"providers":
 * [...]} to a ProviderList. The adapter hands the array to Gson's adapter for List<Provider>, so
 * each entry is read by whatever adapter Gson has for Provider. On read, a null providers value
 * and any other key are skipped, so the builder only receives a list that was actually present.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Holds the Gson adapter of ProviderList.
 */
abstract class ProvidersValue extends ImtProviders {

    ProvidersValue(List<Provider> providers) {
        super(providers);
    }

    /**
     * Reads and writes ProviderList as {"providers": [...]}.
     */
    public static final class ProviderListTypeAdapter extends TypeAdapter<ProviderList> {
        private final TypeAdapter<List<Provider>> providersAdapter;

        @SuppressWarnings("unchecked")
        public ProviderListTypeAdapter(Gson gson) {
            // getParameterized builds the List<Provider> type at run time; Gson returns it as
            // TypeAdapter<?>, hence the unchecked cast.
            this.providersAdapter = (TypeAdapter<List<Provider>>) gson.getAdapter(TypeToken.getParameterized(List.class, Provider.class));
        }

        @Override
        public void write(JsonWriter out, ProviderList value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // Writes one key; a null providers list is handed to the list adapter, which writes it
            // as null.
            out.beginObject();
            out.name("providers");
            providersAdapter.write(out, value.providers());
            out.endObject();
        }

        @Override
        public ProviderList read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            ProviderList.Builder builder = ProviderList.builder();
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // Only a non-null providers value is parsed; for example {"providers": null,
                // "page": 2} skips both values and leaves providers unset on the builder.
                if ("providers".equals(name) && in.peek() != JsonToken.NULL) {
                    builder.providers(providersAdapter.read(in));
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
            // build() is reached even when the object had no providers key at all.
            return builder.build();
        }
    }
}
