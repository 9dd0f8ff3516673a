/*
 * Gson adapter for BillCompanies, which groups billers into three BillGroup sections: featured,
 * recent and others. The constructor resolves the three JSON keys once. write emits them in that
 * fixed order, and read dispatches on the keys in whatever order they arrive and fills a
 * BillCompanies builder. All three sections share one cached BillGroup adapter, fetched from Gson
 * the first time any section needs it.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ryanharter.auto.value.gson.internal.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class to map Recent, Featured and other Categories
 */
final class BillPayCategoryGroups extends BillPayCompaniesValue {
    BillPayCategoryGroups(
            BillGroup featured,
            BillGroup recent,
            BillGroup others) {
        super(
                featured,
                recent,
                others
        );
    }

    /**
     * Reads and writes BillCompanies; JSON keys come from realFieldNames.
     */
    public static final class GsonAdapter extends TypeAdapter<BillCompanies> {
        private final Map<String, String> realFieldNames;

        /**
         * A single cache serves all three sections because they share the type BillGroup; it is
         * volatile so a value set by one thread is seen by others, and a race only repeats the
         * Gson lookup.
         */
        private volatile TypeAdapter<BillGroup> companyCategoryAdapter;

        private final Gson gson;

        public GsonAdapter(Gson gson) {
            List<String> fieldNames = new ArrayList<>();
            fieldNames.add("featured");
            fieldNames.add("recent");
            fieldNames.add("others");
            this.gson = gson;
            // Keys are resolved against BillPayCompaniesValue, so annotations or the naming
            // strategy apply to all three names; write and read both look them up in this map.
            this.realFieldNames = Util.renameFields(
                    BillPayCompaniesValue.class, fieldNames, gson.fieldNamingStrategy());
        }

        @Override
        public void write(JsonWriter out, BillCompanies value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // Every key is written even when its section is null, as an explicit JSON null; for
            // example, a value with only recent set yields featured null, recent as an object and
            // others null.
            out.beginObject();

            out.name(realFieldNames.get("featured"));
            if (value.featured() == null) {
                out.nullValue();
            } else {
                TypeAdapter<BillGroup> featuredAdapter = this.companyCategoryAdapter;
                if (featuredAdapter == null) {
                    // Whichever section is written first fills the shared cache, and the later
                    // sections reuse it.
                    this.companyCategoryAdapter = featuredAdapter = gson.getAdapter(BillGroup.class);
                }
                featuredAdapter.write(out, value.featured());
            }

            out.name(realFieldNames.get("recent"));
            if (value.recent() == null) {
                out.nullValue();
            } else {
                TypeAdapter<BillGroup> recentAdapter = this.companyCategoryAdapter;
                if (recentAdapter == null) {
                    this.companyCategoryAdapter = recentAdapter = gson.getAdapter(BillGroup.class);
                }
                recentAdapter.write(out, value.recent());
            }

            out.name(realFieldNames.get("others"));
            if (value.others() == null) {
                out.nullValue();
            } else {
                TypeAdapter<BillGroup> othersAdapter = this.companyCategoryAdapter;
                if (othersAdapter == null) {
                    this.companyCategoryAdapter = othersAdapter = gson.getAdapter(BillGroup.class);
                }
                othersAdapter.write(out, value.others());
            }

            out.endObject();
        }

        @Override
        public BillCompanies read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            in.beginObject();
            BillCompanies.Builder result = BillCompanies.builder();
            while (in.hasNext()) {
                String _name = in.nextName();
                // A JSON null section is consumed and left unset on the builder, so it reads the
                // same as an absent key.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                // Keys are compared against the resolved names, not the property names, so input
                // must use the same naming that write produces.
                if (realFieldNames.get("featured").equals(_name)) {
                    TypeAdapter<BillGroup> featuredAdapter = this.companyCategoryAdapter;
                    if (featuredAdapter == null) {
                        this.companyCategoryAdapter = featuredAdapter = gson.getAdapter(BillGroup.class);
                    }
                    result.featured(featuredAdapter.read(in));
                } else if (realFieldNames.get("recent").equals(_name)) {
                    TypeAdapter<BillGroup> recentAdapter = this.companyCategoryAdapter;
                    if (recentAdapter == null) {
                        this.companyCategoryAdapter = recentAdapter = gson.getAdapter(BillGroup.class);
                    }
                    result.recent(recentAdapter.read(in));
                } else if (realFieldNames.get("others").equals(_name)) {
                    TypeAdapter<BillGroup> othersAdapter = this.companyCategoryAdapter;
                    if (othersAdapter == null) {
                        this.companyCategoryAdapter = othersAdapter = gson.getAdapter(BillGroup.class);
                    }
                    result.others(othersAdapter.read(in));
                } else {
                    // Any other key has its whole value skipped.
                    in.skipValue();
                }
            }
            in.endObject();
            return result.build();
        }
    }
}
