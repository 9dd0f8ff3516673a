/*
 * Gson TypeAdapter that converts TransactionRecord objects to and from JSON objects. It is nested
 * in a subclass of PendingTransactionValue whose constructor only forwards its arguments. read()
 * fills a TransactionRecord through its builder, matching keys with a switch and skipping unknown
 * keys and null values. write() emits all eight keys in a fixed order, under the same names that
 * read() accepts. Delegate adapters for String, Integer and CodeItem are fetched from the Gson
 * instance on first use and cached in fields that both directions share.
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

abstract class TransactionValue extends PendingTransactionValue {

    /**
     * Passes every argument unchanged to PendingTransactionValue; this class adds no state of its
     * own.
     */
    TransactionValue(int fee, String type, int amount, String transactionId, String currency, String msisdn, String created, CodeItem agent) {
        super(fee, type, amount, transactionId, currency, msisdn, created, agent);
    }

    /**
     * Holds no per-record state, so one instance can read and write many records; its only mutable
     * state is the three adapter caches.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<TransactionRecord> {

        private final Gson gson;
        private final Map<String, String> realFieldNames;
        /**
         * Each cache is shared by every property of its type. volatile makes a stored adapter
         * visible to other threads, and if two threads race, the only effect is a repeated
         * getAdapter call that stores an equivalent adapter.
         */
        private volatile TypeAdapter<String> string_adapter;
        private volatile TypeAdapter<CodeItem> agent_adapter;
        private volatile TypeAdapter<Integer> int__adapter;

        public GsonTypeAdapter(Gson gson) {
            this.gson = gson;
            // The names are listed in the order of the constructor's parameters, and Gson's field
            // naming strategy is applied to them through Util.renameFields.
            List<String> fieldNames = new ArrayList<>();
            fieldNames.add("fee");
            fieldNames.add("type");
            fieldNames.add("amount");
            fieldNames.add("transactionId");
            fieldNames.add("currency");
            fieldNames.add("msisdn");
            fieldNames.add("created");
            fieldNames.add("agent");
            realFieldNames = Util.renameFields(PendingTransactionValue.class, fieldNames, gson.fieldNamingStrategy());
        }

        /**
         * A JSON null yields null instead of a record. Otherwise exactly one object is consumed,
         * leaving the reader just past its closing brace.
         */
        @Override public TransactionRecord read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            TransactionRecord.Builder builder = TransactionRecord.builder();

            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null value is consumed and its property is left unset on the builder, exactly
                // as if the key were absent from the object.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Keys must match exactly. transaction_id and created_at are snake_case while the
                // Java properties are transactionId and created, so a camelCase "transactionId"
                // key falls to default and is skipped.
                switch (_name) {
                    case "fee":
                        TypeAdapter<Integer> fee_adapter = this.int__adapter;
                        if (fee_adapter == null) {
                            this.int__adapter = fee_adapter = gson.getAdapter(Integer.class);
                        }
                        // fee and amount share int__adapter, so whichever of the two keys appears
                        // first fills the cache for the other.
                        builder.fee(fee_adapter.read(jsonReader));
                        break;
                    case "type":
                        TypeAdapter<String> type_adapter = this.string_adapter;
                        if (type_adapter == null) {
                            this.string_adapter = type_adapter = gson.getAdapter(String.class);
                        }
                        builder.type(type_adapter.read(jsonReader));

                        break;
                    case "amount":
                        TypeAdapter<Integer> amount_adapter = this.int__adapter;
                        if (amount_adapter == null) {
                            this.int__adapter = amount_adapter = gson.getAdapter(Integer.class);
                        }
                        builder.amount(amount_adapter.read(jsonReader));
                        break;
                    case "transaction_id":
                        TypeAdapter<String> transactionId_adapter = this.string_adapter;
                        if (transactionId_adapter == null) {
                            this.string_adapter = transactionId_adapter = gson.getAdapter(String.class);
                        }
                        builder.transactionId(transactionId_adapter.read(jsonReader));
                        break;
                    case "currency":
                        TypeAdapter<String> currency_adapter = this.string_adapter;
                        if (currency_adapter == null) {
                            this.string_adapter = currency_adapter = gson.getAdapter(String.class);
                        }
                        builder.currency(currency_adapter.read(jsonReader));
                        break;
                    case "msisdn":
                        TypeAdapter<String> msisdn_adapter = this.string_adapter;
                        if (msisdn_adapter == null) {
                            this.string_adapter = msisdn_adapter = gson.getAdapter(String.class);
                        }
                        builder.msisdn(msisdn_adapter.read(jsonReader));
                        break;
                    case "created_at":
                        TypeAdapter<String> created_adapter = this.string_adapter;
                        if (created_adapter == null) {
                            this.string_adapter = created_adapter = gson.getAdapter(String.class);
                        }
                        builder.created(created_adapter.read(jsonReader));
                        break;
                    case "agent":
                        TypeAdapter<CodeItem> agent_adapter = this.agent_adapter;
                        if (agent_adapter == null) {
                            this.agent_adapter = agent_adapter = gson.getAdapter(CodeItem.class);
                        }
                        builder.agent(agent_adapter.read(jsonReader));
                        break;
                    // skipValue discards the whole value, including any nested object or array, so
                    // extra fields sent by the server do not break parsing.
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            // endObject consumes the closing brace. build() runs only after the whole object has
            // been read, so the order of keys in the JSON does not matter.
            jsonReader.endObject();
            return builder.build();
        }

        /**
         * A null record becomes JSON null. Otherwise every key is written, and each
         * reference-typed property is written as an explicit null rather than left out, so the
         * output always has the same eight keys.
         */
        @Override public void write(JsonWriter jsonWriter, TransactionRecord object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("fee");
            TypeAdapter<Integer> fee_adapter = this.int__adapter;
            if (fee_adapter == null) {
                this.int__adapter = fee_adapter = gson.getAdapter(Integer.class);
            }
            // Unlike the other properties, fee and amount get no null branch and go straight to
            // the Integer adapter.
            fee_adapter.write(jsonWriter, object.fee());
            jsonWriter.name("type");
            if (object.type() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> type_adapter = this.string_adapter;
                if (type_adapter == null) {
                    this.string_adapter = type_adapter = gson.getAdapter(String.class);
                }
                type_adapter.write(jsonWriter, object.type());
            }
            jsonWriter.name("amount");
            TypeAdapter<Integer> amount_adapter = this.int__adapter;
            if (amount_adapter == null) {
                this.int__adapter = amount_adapter = gson.getAdapter(Integer.class);
            }
            amount_adapter.write(jsonWriter, object.amount());
            jsonWriter.name("transaction_id");
            if (object.transactionId() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> transactionId_adapter = this.string_adapter;
                if (transactionId_adapter == null) {
                    this.string_adapter = transactionId_adapter = gson.getAdapter(String.class);
                }
                transactionId_adapter.write(jsonWriter, object.transactionId());
            }
            jsonWriter.name("currency");
            if (object.currency() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> currency_adapter = this.string_adapter;
                if (currency_adapter == null) {
                    this.string_adapter = currency_adapter = gson.getAdapter(String.class);
                }
                currency_adapter.write(jsonWriter, object.currency());
            }
            jsonWriter.name("msisdn");
            if (object.msisdn() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> msisdn_adapter = this.string_adapter;
                if (msisdn_adapter == null) {
                    this.string_adapter = msisdn_adapter = gson.getAdapter(String.class);
                }
                msisdn_adapter.write(jsonWriter, object.msisdn());
            }
            // The created property is written under created_at, the key read() matches, so this
            // output is parsed back by read() under the same names.
            jsonWriter.name("created_at");
            if (object.created() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> created_adapter = this.string_adapter;
                if (created_adapter == null) {
                    this.string_adapter = created_adapter = gson.getAdapter(String.class);
                }
                created_adapter.write(jsonWriter, object.created());
            }
            jsonWriter.name("agent");
            if (object.agent() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<CodeItem> agent_adapter = this.agent_adapter;
                if (agent_adapter == null) {
                    this.agent_adapter = agent_adapter = gson.getAdapter(CodeItem.class);
                }
                agent_adapter.write(jsonWriter, object.agent());
            }
            jsonWriter.endObject();
        }
    }
}
