/*
 * Gson adapter for Transaction3 records carrying an id, a creation time, a transaction id and a
 * success id. write emits the four keys in a fixed order, with null values as JSON nulls. read
 * accepts them in any order and feeds each one into a Transaction3 builder. The JSON keys differ
 * from the property names: created maps to created_at and transactionId to carrier_transaction_id,
 * and only id is resolved through the Gson naming strategy. A single String adapter is fetched
 * lazily and cached for all four fields.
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

final class TransactionReceipt extends TransactionResult {
    TransactionReceipt(String id, String created, String transactionId, String transactionSuccessId) {
        super(id, created, transactionId, transactionSuccessId);
    }

    /**
     * Reads and writes Transaction3; only the id key goes through realFieldNames.
     */
    public static final class GsonAdapter extends TypeAdapter<Transaction3> {
        /**
         * Resolved keys for all four properties, computed once per adapter from TransactionResult
         * and the naming strategy.
         */
        private final Map<String, String> realFieldNames;
        /**
         * Shared by every field, since all four are strings; it is volatile, and a race between
         * threads only repeats the lookup.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private final Gson gson;

        public GsonAdapter(Gson gson) {
            List<String> fieldNames = new ArrayList<>();
            fieldNames.add("id");
            fieldNames.add("created");
            fieldNames.add("transactionId");
            fieldNames.add("transactionSuccessId");
            this.gson = gson;
            this.realFieldNames = Util.renameFields(TransactionResult.class, fieldNames, gson.fieldNamingStrategy());
        }

        @Override
        public void write(JsonWriter out, Transaction3 value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.beginObject();
                // id is the one key looked up in realFieldNames, so a renaming strategy changes
                // it, and read must see the same resolved key.
                out.name(this.realFieldNames.get("id"));
                if (value.id() == null) {
                    out.nullValue();
                } else {
                    TypeAdapter<String> string_adapter = this.stringAdapter;
                    if (string_adapter == null) {
                        string_adapter = this.gson.getAdapter(String.class);
                        this.stringAdapter = string_adapter;
                    }

                    string_adapter.write(out, value.id());
                }

                // The property created is written under created_at, matching the case label in
                // read.
                out.name("created_at");
                if (value.created() == null) {
                    out.nullValue();
                } else {
                    TypeAdapter<String> string_adapter2 = this.stringAdapter;
                    if (string_adapter2 == null) {
                        string_adapter2 = this.gson.getAdapter(String.class);
                        this.stringAdapter = string_adapter2;
                    }

                    string_adapter2.write(out, value.created());
                }

                // transactionId is written under carrier_transaction_id, not under a name derived
                // from the property.
                out.name("carrier_transaction_id");
                if (value.transactionId() == null) {
                    out.nullValue();
                } else {
                    TypeAdapter<String> string_adapter3 = this.stringAdapter;
                    if (string_adapter3 == null) {
                        string_adapter3 = this.gson.getAdapter(String.class);
                        this.stringAdapter = string_adapter3;
                    }

                    string_adapter3.write(out, value.transactionId());
                }

                out.name("transaction_success_id");
                if (value.transactionSuccessId() == null) {
                    out.nullValue();
                } else {
                    TypeAdapter<String> string_adapter5 = this.stringAdapter;
                    if (string_adapter5 == null) {
                        string_adapter5 = this.gson.getAdapter(String.class);
                        this.stringAdapter = string_adapter5;
                    }

                    string_adapter5.write(out, value.transactionSuccessId());
                }

                // All four keys are always present, so a value with only an id yields three
                // explicit nulls.
                out.endObject();
            }
        }

        @Override
        public Transaction3 read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                in.beginObject();
                // Fields are collected on a builder, and the record is created only at build, once
                // the object is closed.
                Transaction3.Builder result = Transaction3.builder();

                while (in.hasNext()) {
                    String _name = in.nextName();
                    // A JSON null is consumed and the builder setter is not called, so null and
                    // absent keys read the same.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        continue;
                    }

                    // Literal keys are checked first, then the resolved id key in the default
                    // branch, and anything else is skipped whole.
                    switch (_name) {
                        case "transaction_success_id":
                            TypeAdapter<String> string_adapter4 = this.stringAdapter;
                            if (string_adapter4 == null) {
                                string_adapter4 = this.gson.getAdapter(String.class);
                                this.stringAdapter = string_adapter4;
                            }

                            result.transactionSuccessId(string_adapter4.read(in));
                            break;
                        case "carrier_transaction_id":
                            TypeAdapter<String> string_adapter3 = this.stringAdapter;
                            if (string_adapter3 == null) {
                                string_adapter3 = this.gson.getAdapter(String.class);
                                this.stringAdapter = string_adapter3;
                            }

                            result.transactionId(string_adapter3.read(in));
                            break;
                        case "created_at":
                            TypeAdapter<String> string_adapter = this.stringAdapter;
                            if (string_adapter == null) {
                                string_adapter = this.gson.getAdapter(String.class);
                                this.stringAdapter = string_adapter;
                            }

                            result.created(string_adapter.read(in));
                            break;
                        default:
                            if (this.realFieldNames.get("id").equals(_name)) {
                                TypeAdapter<String> string_adapter5 = this.stringAdapter;
                                if (string_adapter5 == null) {
                                    string_adapter5 = this.gson.getAdapter(String.class);
                                    this.stringAdapter = string_adapter5;
                                }

                                result.id(string_adapter5.read(in));
                            } else {
                                // Skipping consumes the entire value, including nested objects, so
                                // extra keys do not disturb the loop.
                                in.skipValue();
                            }
                    }
                }

                in.endObject();
                return result.build();
            }
        }
    }
}
