/*
 * Converts a Balance to and from a JSON object with the keys total_amount, transferable_amount,
 * type and wallets, and supplies the concrete class that passes those four values to its parent's
 * constructor. The nested adapter looks up the Gson adapters it delegates to on first use and
 * keeps them in fields that write and read share, so each value type is looked up once for both
 * directions. Writing emits the four keys in a fixed order. Reading accepts them in any order,
 * fills a Balance builder, and ignores unknown keys and null values.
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

/**
 * Represents a user's balance
 */
final class BalanceTypeAdapterHolder extends BalancesValue {
    /**
     * Passes all four values straight to the parent constructor without checking them here.
     */
    BalanceTypeAdapterHolder(long totalAmount, long transferableAmount, String type, ArrayList<Charge> wallets) {
        super(totalAmount, transferableAmount, type, wallets);
    }

    /**
     * TypeAdapter for Gson
     */
    public static final class BalanceTypeAdapter extends TypeAdapter<Balance> {
        /**
         * Source of every delegate adapter; no value can be written or read without it.
         */
        private final Gson gson;
        private final Map<String, String> realFieldNames;
        /**
         * Filled by the first write or read that needs it, and shared by both amount keys. It is
         * volatile so a reference stored by one thread is seen by others; two threads racing on
         * first use both look the adapter up and store the same kind of adapter.
         */
        private volatile TypeAdapter<Long> longAdapter;
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<ArrayList<Charge>> arrayListWalletAdapter;
        /**
         * Only records the Gson instance and the property names; no delegate adapter is looked up
         * until the first write or read.
         */
        public BalanceTypeAdapter(Gson gson) {
            List<String> fieldNames = new ArrayList<>();
            fieldNames.add("totalAmount");
            fieldNames.add("transferableAmount");
            fieldNames.add("type");
            fieldNames.add("wallets");
            this.gson = gson;
            this.realFieldNames = Util.renameFields(BalancesValue.class, fieldNames, gson.fieldNamingStrategy());
        }

        @SuppressWarnings("all")
        public void write(JsonWriter out, Balance object) throws IOException {
            // A null Balance becomes a JSON null rather than an empty object, matching the null
            // check at the start of read.
            if (object == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            // Keys are literal snake_case strings, so Gson's field naming strategy does not change
            // them, and they match the names read switches on.
            out.name("total_amount");
            TypeAdapter<Long> longAdapter = this.longAdapter;
            if (longAdapter == null) {
                longAdapter = this.gson.getAdapter(Long.class);
                this.longAdapter = longAdapter;
            }
            // The amount is boxed to Long for the delegate adapter.
            longAdapter.write(out, object.totalAmount());
            out.name("transferable_amount");
            TypeAdapter<Long> longAdapter1 = this.longAdapter;
            if (longAdapter1 == null) {
                longAdapter1 = this.gson.getAdapter(Long.class);
                this.longAdapter = longAdapter1;
            }
            longAdapter1.write(out, object.transferableAmount());
            out.name("type");
            // A null value goes straight to nullValue so the String adapter never sees it. The
            // name is already pending, so the writer either emits the key with null or, when it
            // does not serialize nulls, drops the key too.
            if (object.type() == null) {
                out.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = this.gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(out, object.type());
            }
            out.name("wallets");
            if (object.wallets() == null) {
                out.nullValue();
            } else {
                TypeAdapter<ArrayList<Charge>> arrayListWalletAdapter = this.arrayListWalletAdapter;
                if (arrayListWalletAdapter == null) {
                    // A parameterized token keeps the Charge element type, which the raw ArrayList
                    // class would lose to erasure. The unchecked cast matches the token's type.
                    arrayListWalletAdapter = (TypeAdapter<ArrayList<Charge>>) this.gson.getAdapter(TypeToken.getParameterized(ArrayList.class, Charge.class));
                    this.arrayListWalletAdapter = arrayListWalletAdapter;
                }
                arrayListWalletAdapter.write(out, object.wallets());
            }
            out.endObject();
        }

        @SuppressWarnings("all")
        public Balance read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null is consumed and yields a null Balance, leaving the reader
            // positioned after it.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Values go into a builder, so key order in the input does not matter. Whatever the
            // builder requires is enforced only when build runs.
            Balance.Builder builder = Balance.builder();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // A null value is consumed and its property left unset, so {"type":null} behaves
                // like a missing type key.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                } else {
                    // For example, {"total_amount":500,"extra":[1]} sets totalAmount to 500, skips
                    // the whole extra array, and never sets transferableAmount, type or wallets.
                    switch (name) {
                        case "total_amount": {
                            TypeAdapter<Long> longAdapter = this.longAdapter;
                            if (longAdapter == null) {
                                longAdapter = this.gson.getAdapter(Long.class);
                                this.longAdapter = longAdapter;
                            }
                            builder.totalAmount(longAdapter.read(jsonReader));
                            break;
                        }
                        case "transferable_amount": {
                            TypeAdapter<Long> longAdapter1 = this.longAdapter;
                            if (longAdapter1 == null) {
                                longAdapter1 = this.gson.getAdapter(Long.class);
                                this.longAdapter = longAdapter1;
                            }
                            builder.transferableAmount(longAdapter1.read(jsonReader));
                            break;
                        }
                        case "type": {
                            TypeAdapter<String> stringAdapter = this.stringAdapter;
                            if (stringAdapter == null) {
                                stringAdapter = this.gson.getAdapter(String.class);
                                this.stringAdapter = stringAdapter;
                            }
                            builder.type(stringAdapter.read(jsonReader));
                            break;
                        }
                        case "wallets": {
                            TypeAdapter<ArrayList<Charge>> arrayListWalletAdapter = this.arrayListWalletAdapter;
                            if (arrayListWalletAdapter == null) {
                                arrayListWalletAdapter = (TypeAdapter<ArrayList<Charge>>) this.gson.getAdapter(TypeToken.getParameterized(ArrayList.class, Charge.class));
                                this.arrayListWalletAdapter = arrayListWalletAdapter;
                            }
                            builder.wallets(arrayListWalletAdapter.read(jsonReader));
                            break;
                        }
                        default: {
                            // skipValue consumes an unknown key's entire value, nested objects
                            // included, so the loop resumes at the next name.
                            jsonReader.skipValue();
                            break;
                        }
                    }
                }
            }
            // Consumes the closing brace once hasNext reports no more names, then lets the builder
            // apply its own requirements.
            jsonReader.endObject();
            return builder.build();
        }
    }
}
