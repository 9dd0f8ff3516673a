/*
 * Converts transaction records to and from JSON objects with Gson, using a streaming type adapter
 * nested in an abstract base class whose constructor forwards all twenty values unchanged to
 * TransactionValue2. The adapter's constructor resolves the JSON name of each property once. write
 * then emits the properties in a fixed order. read walks the incoming object, matches each name
 * against those resolved names and collects the values into locals before building a
 * TransactionImpl. String, Date, Long and Integer delegate adapters are fetched from the shared
 * Gson instance on first use and cached in fields that both directions reuse.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Adds no fields; its only members are the forwarding constructor and the nested Gson adapter.
 */
abstract class AbstractTransaction extends TransactionValue2 {
    /**
     * Every argument is passed positionally to TransactionValue2, so this parameter order must
     * match that constructor exactly; swapping two String parameters would still compile and would
     * silently move values between properties.
     */
    AbstractTransaction(
        String id,
        String type,
        Date datetime,
        long amount,
        String receiver_id,
        String sender_id,
        String receiver_entity,
        String status,
        long fee,
        String memo,
        String receiverName,
        String senderName,
        String description,
        Integer entry,
        String code,
        String destination_account,
        String details,
        String entity,
        String origin_account,
        String transaction_type_qr) {
        super(id, type, datetime, amount, receiver_id, sender_id, receiver_entity,
            status, fee, memo, receiverName, senderName, description, entry,
            code, destination_account, details, entity, origin_account, transaction_type_qr);
    }
    /**
     * A null Transaction2 becomes JSON null and a JSON null becomes a null Transaction2. Its only
     * mutable state is the four cached delegate adapters, which are held in volatile fields so
     * that an adapter stored by one thread is visible to others.
     */
    public static final class TransactionAdapter extends TypeAdapter<Transaction2> {


        /**
         * Keyed by the property names added in the constructor. write and read look up every name
         * here, and a lookup for a name that is not in that list returns null.
         */
        private final Map<String, String> realFieldNames;

        /**
         * Set on first use by whichever of write or read needs it first. A thread that still sees
         * null fetches the adapter from Gson again and stores it, which only repeats the lookup.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<Date> dateAdapter;
        private volatile TypeAdapter<Long> longAdapter;
        private volatile TypeAdapter<Integer> integerAdapter;

        private final Gson gson;

        /**
         * Lists the twenty property names and has renameFields resolve them against
         * TransactionValue2, so the JSON names follow the Gson instance's field naming strategy.
         */
        public TransactionAdapter(Gson gson) {
            ArrayList<String> fields = new ArrayList<String>();
            fields.add("id");
            fields.add("type");
            fields.add("datetime");
            fields.add("amount");
            fields.add("receiver_id");
            fields.add("sender_id");
            fields.add("receiver_entity");
            fields.add("status");
            fields.add("fee");
            fields.add("memo");
            fields.add("receiverName");
            fields.add("senderName");
            fields.add("description");
            fields.add("entry");
            fields.add("code");
            fields.add("destination_account");
            fields.add("details");
            fields.add("entity");
            fields.add("origin_account");
            fields.add("transaction_type_qr");
            // Kept so the delegate adapters can be fetched lazily on first use.
            this.gson = gson;
            // Maps each property name to its JSON name under the configured naming strategy
            this.realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(TransactionValue2.class, fields, gson.fieldNamingStrategy());
        }

        @Override
        public void write(JsonWriter jsonWriter, Transaction2 object) throws IOException {
            // Writes a null record as the JSON null literal rather than an empty object, which
            // matches how read treats a NULL token.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name(realFieldNames.get("id"));
            // The delegate adapter is fetched only when there is a non-null value to write; a null
            // goes straight to nullValue.
            if (object.id() == null) {
                jsonWriter.nullValue();
            } else {
                // Reads the volatile field once into a local, so the null check and the write use
                // the same reference. The same copy, check and store pattern repeats for every
                // property below.
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.id());
            }
            jsonWriter.name(realFieldNames.get("type"));
            if (object.type() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.type());
            }
            jsonWriter.name(realFieldNames.get("datetime"));
            if (object.datetime() == null) {
                jsonWriter.nullValue();
            } else {
                // The text written for a Date comes from the Date adapter of this Gson instance,
                // so the date format configured on the Gson builder decides the output.
                TypeAdapter<Date> dateAdapter = this.dateAdapter;
                if (dateAdapter == null) {
                    dateAdapter = gson.getAdapter(Date.class);
                    this.dateAdapter = dateAdapter;
                }
                dateAdapter.write(jsonWriter, object.datetime());
            }
            // Unlike the reference properties, amount has no null branch and always goes through
            // the Long adapter.
            jsonWriter.name(realFieldNames.get("amount"));
            TypeAdapter<Long> longAdapter = this.longAdapter;
            if (longAdapter == null) {
                longAdapter = gson.getAdapter(Long.class);
                this.longAdapter = longAdapter;
            }
            longAdapter.write(jsonWriter, object.amount());
            jsonWriter.name(realFieldNames.get("receiver_id"));
            if (object.receiver_id() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.receiver_id());
            }
            jsonWriter.name(realFieldNames.get("sender_id"));
            if (object.sender_id() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.sender_id());
            }
            jsonWriter.name(realFieldNames.get("receiver_entity"));
            if (object.receiver_entity() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.receiver_entity());
            }
            jsonWriter.name(realFieldNames.get("status"));
            if (object.status() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.status());
            }
            jsonWriter.name(realFieldNames.get("fee"));
            // fee reuses the same cached Long adapter as amount under a second local name, and
            // like amount it is written with no null check.
            TypeAdapter<Long> longAdapter1 = this.longAdapter;
            if (longAdapter1 == null) {
                longAdapter1 = gson.getAdapter(Long.class);
                this.longAdapter = longAdapter1;
            }
            longAdapter1.write(jsonWriter, object.fee());
            jsonWriter.name(realFieldNames.get("memo"));
            if (object.memo() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.memo());
            }
            jsonWriter.name(realFieldNames.get("receiverName"));
            if (object.receiverName() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.receiverName());
            }
            jsonWriter.name(realFieldNames.get("senderName"));
            if (object.senderName() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.senderName());
            }
            jsonWriter.name(realFieldNames.get("description"));
            if (object.description() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.description());
            }
            // entry is the only Integer-valued property, so it alone fetches and caches the
            // Integer adapter.
            jsonWriter.name(realFieldNames.get("entry"));
            if (object.entry() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<Integer> integerAdapter = this.integerAdapter;
                if (integerAdapter == null) {
                    integerAdapter = gson.getAdapter(Integer.class);
                    this.integerAdapter = integerAdapter;
                }
                integerAdapter.write(jsonWriter, object.entry());
            }
            jsonWriter.name(realFieldNames.get("code"));
            if (object.code() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.code());
            }
            jsonWriter.name(realFieldNames.get("destination_account"));
            if (object.destination_account() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.destination_account());
            }
            jsonWriter.name(realFieldNames.get("details"));
            if (object.details() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.details());
            }
            jsonWriter.name(realFieldNames.get("entity"));
            if (object.entity() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.entity());
            }
            jsonWriter.name(realFieldNames.get("origin_account"));
            if (object.origin_account() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.origin_account());
            }
            jsonWriter.name(realFieldNames.get("transaction_type_qr"));
            if (object.transaction_type_qr() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.transaction_type_qr());
            }
            // transaction_type_qr is the last name written; any new property must be written
            // before this call to stay inside the object.
            jsonWriter.endObject();
        }


        @Override
        public Transaction2 read(JsonReader jsonReader) throws IOException {
            // Consumes the top-level NULL token before returning null, so the reader is left after
            // it for the caller.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Defaults for properties absent from the JSON: null for reference types and 0 for
            // amount and fee. The constructed record receives these values when a key is missing.
            String id = null;
            String type = null;
            Date datetime = null;
            long amount = 0;
            String receiver_id = null;
            String sender_id = null;
            String receiver_entity = null;
            String status = null;
            long fee = 0;
            String memo = null;
            String receiverName = null;
            String senderName = null;
            String description = null;
            Integer entry = null;
            String code = null;
            String destination_account = null;
            String details = null;
            String entity = null;
            String origin_account = null;
            String transaction_type_qr = null;
            // When a name appears twice, each match overwrites the local, so the last occurrence
            // wins.
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // An explicit JSON null is consumed and leaves the local at its default. This also
                // keeps a null token from reaching the unboxing of amount and fee below.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Names are compared with equals against the resolved JSON names in a fixed order.
                // The first match reads the value and then continues with the next name.
                if (realFieldNames.get("id").equals(name)) {
                    TypeAdapter<String> stringAdapter = this.stringAdapter;
                    if (stringAdapter == null) {
                        stringAdapter = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter;
                    }
                    id = stringAdapter.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("type").equals(name)) {
                    TypeAdapter<String> stringAdapter1 = this.stringAdapter;
                    if (stringAdapter1 == null) {
                        stringAdapter1 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter1;
                    }
                    type = stringAdapter1.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("datetime").equals(name)) {
                    TypeAdapter<Date> dateAdapter = this.dateAdapter;
                    if (dateAdapter == null) {
                        dateAdapter = gson.getAdapter(Date.class);
                        this.dateAdapter = dateAdapter;
                    }
                    datetime = dateAdapter.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("amount").equals(name)) {
                    TypeAdapter<Long> longAdapter = this.longAdapter;
                    if (longAdapter == null) {
                        longAdapter = gson.getAdapter(Long.class);
                        this.longAdapter = longAdapter;
                    }
                    // The Long returned by the delegate is unboxed into the primitive local. With
                    // Gson's default Long adapter, a non-integer number such as 12.5 throws
                    // JsonSyntaxException here.
                    amount = longAdapter.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("receiver_id").equals(name)) {
                    TypeAdapter<String> stringAdapter2 = this.stringAdapter;
                    if (stringAdapter2 == null) {
                        stringAdapter2 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter2;
                    }
                    receiver_id = stringAdapter2.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("sender_id").equals(name)) {
                    TypeAdapter<String> stringAdapter3 = this.stringAdapter;
                    if (stringAdapter3 == null) {
                        stringAdapter3 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter3;
                    }
                    sender_id = stringAdapter3.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("receiver_entity").equals(name)) {
                    TypeAdapter<String> stringAdapter4 = this.stringAdapter;
                    if (stringAdapter4 == null) {
                        stringAdapter4 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter4;
                    }
                    receiver_entity = stringAdapter4.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("status").equals(name)) {
                    TypeAdapter<String> stringAdapter5 = this.stringAdapter;
                    if (stringAdapter5 == null) {
                        stringAdapter5 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter5;
                    }
                    status = stringAdapter5.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("fee").equals(name)) {
                    TypeAdapter<Long> longAdapter1 = this.longAdapter;
                    if (longAdapter1 == null) {
                        longAdapter1 = gson.getAdapter(Long.class);
                        this.longAdapter = longAdapter1;
                    }
                    fee = longAdapter1.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("memo").equals(name)) {
                    TypeAdapter<String> stringAdapter6 = this.stringAdapter;
                    if (stringAdapter6 == null) {
                        stringAdapter6 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter6;
                    }
                    memo = stringAdapter6.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("receiverName").equals(name)) {
                    TypeAdapter<String> stringAdapter7 = this.stringAdapter;
                    if (stringAdapter7 == null) {
                        stringAdapter7 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter7;
                    }
                    receiverName = stringAdapter7.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("senderName").equals(name)) {
                    TypeAdapter<String> stringAdapter8 = this.stringAdapter;
                    if (stringAdapter8 == null) {
                        stringAdapter8 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter8;
                    }
                    senderName = stringAdapter8.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("description").equals(name)) {
                    TypeAdapter<String> stringAdapter9 = this.stringAdapter;
                    if (stringAdapter9 == null) {
                        stringAdapter9 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter9;
                    }
                    description = stringAdapter9.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("entry").equals(name)) {
                    TypeAdapter<Integer> integerAdapter = this.integerAdapter;
                    if (integerAdapter == null) {
                        integerAdapter = gson.getAdapter(Integer.class);
                        this.integerAdapter = integerAdapter;
                    }
                    entry = integerAdapter.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("code").equals(name)) {
                    TypeAdapter<String> stringAdapter10 = this.stringAdapter;
                    if (stringAdapter10 == null) {
                        stringAdapter10 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter10;
                    }
                    code = stringAdapter10.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("destination_account").equals(name)) {
                    TypeAdapter<String> stringAdapter11 = this.stringAdapter;
                    if (stringAdapter11 == null) {
                        stringAdapter11 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter11;
                    }
                    destination_account = stringAdapter11.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("details").equals(name)) {
                    TypeAdapter<String> stringAdapter12 = this.stringAdapter;
                    if (stringAdapter12 == null) {
                        stringAdapter12 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter12;
                    }
                    details = stringAdapter12.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("entity").equals(name)) {
                    TypeAdapter<String> stringAdapter13 = this.stringAdapter;
                    if (stringAdapter13 == null) {
                        stringAdapter13 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter13;
                    }
                    entity = stringAdapter13.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("origin_account").equals(name)) {
                    TypeAdapter<String> stringAdapter14 = this.stringAdapter;
                    if (stringAdapter14 == null) {
                        stringAdapter14 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter14;
                    }
                    origin_account = stringAdapter14.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("transaction_type_qr").equals(name)) {
                    TypeAdapter<String> stringAdapter15 = this.stringAdapter;
                    if (stringAdapter15 == null) {
                        stringAdapter15 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter15;
                    }
                    transaction_type_qr = stringAdapter15.read(jsonReader);
                    continue;
                }
                // For a name that matches no property, the whole value is skipped, including any
                // nested object or array, so the reader stays aligned on the next name.
                jsonReader.skipValue();
            }
            // Consumes the closing brace; the loop ends only when hasNext reports no more names in
            // this object.
            jsonReader.endObject();
            // Passes the collected locals positionally, in the same order the constructors above
            // use.
            return new TransactionImpl(id, type, datetime, amount, receiver_id, sender_id, receiver_entity, status, fee, memo, receiverName,
                senderName, description, entry, code, destination_account, details, entity, origin_account, transaction_type_qr
            );
        }
    }
}
