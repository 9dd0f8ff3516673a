/*
 * Gson adapter for BillSummary objects, which hold a single list of bills. write emits one object
 * with the bills key. read walks the object's keys, hands the matching one to a List<Bill> adapter
 * and feeds the result into a BillSummary builder. The list adapter is fetched from Gson on first
 * use and cached in a volatile field that both directions share. The JSON key is fixed once, in
 * the constructor.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class BillList extends CompanyBills {

    BillList(List<Bill> bills) {
        super(bills);
    }

    /**
     * Reads and writes BillSummary; the bills key comes from realFieldNames.
     */
    public static final class GsonAdapter extends TypeAdapter<BillSummary> {
        private final Map<String, String> realFieldNames;
        private volatile TypeAdapter<List<Bill>> billsAdapter;
        private final Gson gson;

        public GsonAdapter(Gson gson) {
            List<String> fieldNames = new ArrayList<>();
            fieldNames.add("bills");
            this.gson = gson;
            // Resolves the JSON key for the bills property against CompanyBills and the Gson
            // naming strategy, so a renaming strategy changes the key that both write and read
            // use.
            this.realFieldNames = Util.renameFields(CompanyBills.class, fieldNames, gson.fieldNamingStrategy());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void write(JsonWriter out, BillSummary value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.beginObject();
                out.name(this.realFieldNames.get("bills"));
                // A null list is written as an explicit JSON null, so the key is always present in
                // the output.
                if (value.bills() == null) {
                    out.nullValue();
                } else {
                    TypeAdapter<List<Bill>> bills_adapter = this.billsAdapter;
                    if (bills_adapter == null) {
                        // TypeToken.getParameterized yields a wildcard token, which is why the
                        // cast to the List<Bill> adapter is unchecked; racing threads may each
                        // fill the volatile field, which only repeats the lookup.
                        bills_adapter = (TypeAdapter<List<Bill>>) this.gson.getAdapter(TypeToken.getParameterized(List.class, Bill.class));
                        this.billsAdapter = bills_adapter;
                    }

                    bills_adapter.write(out, value.bills());
                }

                out.endObject();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public BillSummary read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                in.beginObject();
                BillSummary.Builder result = BillSummary.builder();

                while (in.hasNext()) {
                    String _name = in.nextName();
                    // A JSON null under any key is consumed and ignored, so the builder keeps its
                    // default for bills.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        continue;
                    }

                    if (this.realFieldNames.get("bills").equals(_name)) {
                        TypeAdapter<List<Bill>> bills_adapter = this.billsAdapter;
                        if (bills_adapter == null) {
                            bills_adapter = (TypeAdapter<List<Bill>>) this.gson.getAdapter(TypeToken.getParameterized(List.class, Bill.class));
                            this.billsAdapter = bills_adapter;
                        }

                        result.bills(bills_adapter.read(in));
                    } else {
                        // An unknown key has its whole value skipped, including nested objects or
                        // arrays, so extra fields do not break parsing.
                        in.skipValue();
                    }
                }

                in.endObject();
                return result.build();
            }
        }
    }
}
