/*
 * Gson JSON conversion for QrPayment, built on the QrResponseValue fields. The nested adapter
 * writes eleven keys in a fixed order and reads them back in any order into a QrPayment.Builder.
 * JSON keys are snake_case for two fields ("qr_id", "expiration_date") and match the accessor
 * names otherwise. The Long and String delegate adapters come from the Gson instance on first use
 * and are cached in volatile fields that writing and reading share.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class QrPayment2 extends QrResponseValue {

    /**
     * Passes every value straight to QrResponseValue, which holds the state, in the order id,
     * qrId, amount, currency, name, bank, account, reason, origin, expirationDate, fee.
     */
    QrPayment2(long id, String qrId, long amount, String currency, String name, String bank, String account, String reason, String origin, String expirationDate, long fee) {
        super(id, qrId, amount, currency, name, bank, account, reason, origin, expirationDate, fee);
    }

    /**
     * Gson type adapter that reads and writes {@link QrPayment}.
     */
    public static final class QrPaymentTypeAdapter extends TypeAdapter<QrPayment> {
        private final Gson gson;
        /**
         * Maps each property name to the name produced by Gson's field naming strategy, built once
         * in the constructor.
         */
        private final Map<String, String> realFieldNames;
        /**
         * Filled lazily from gson.getAdapter; volatile so that a value stored by one thread is
         * visible to others. Two threads racing on first use may each fetch an adapter, and the
         * last store wins.
         */
        private volatile TypeAdapter<Long> longAdapter;
        private volatile TypeAdapter<String> stringAdapter;

        /**
         * The list holds accessor names in declaration order, and renameFields turns them into the
         * names that the given Gson's field naming strategy would use.
         */
        public QrPaymentTypeAdapter(Gson gson) {
            final List<String> fieldsNames = new ArrayList<String>();
            fieldsNames.add("id");
            fieldsNames.add("qrId");
            fieldsNames.add("amount");
            fieldsNames.add("currency");
            fieldsNames.add("name");
            fieldsNames.add("bank");
            fieldsNames.add("account");
            fieldsNames.add("reason");
            fieldsNames.add("origin");
            fieldsNames.add("expirationDate");
            fieldsNames.add("fee");
            this.gson = gson;
            realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(QrResponseValue.class, fieldsNames, gson.fieldNamingStrategy());
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void write(JsonWriter jsonWriter, QrPayment object) throws IOException {
            // A null QrPayment becomes a JSON null rather than an empty object, and read turns
            // that null back into a null result.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("id");
            // Copies the volatile field into a local so the null check and the write use one
            // value, even if another thread stores concurrently.
            TypeAdapter longAdapter = this.longAdapter;
            if (longAdapter == null) {
                longAdapter = gson.getAdapter(Long.class);
                this.longAdapter = longAdapter;
            }
            // id is a primitive long, so it is boxed here and always written as a number, never as
            // null.
            longAdapter.write(jsonWriter, object.id());
            // The key "qr_id" is written literally here, and read matches the same literal, so
            // both places must change together.
            jsonWriter.name("qr_id");
            // Null strings are written as explicit JSON nulls, so every key appears in the output
            // even when its value is absent.
            if (object.qrId() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.qrId());
            }
            jsonWriter.name("amount");
            TypeAdapter longAdapter1 = this.longAdapter;
            if (longAdapter1 == null) {
                longAdapter1 = gson.getAdapter(Long.class);
                this.longAdapter = longAdapter1;
            }
            // amount, like id and fee, is a primitive long and cannot be null, so no null branch
            // is needed.
            longAdapter1.write(jsonWriter, object.amount());
            jsonWriter.name("currency");
            if (object.currency() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter stringAdapter1 = this.stringAdapter;
                if (stringAdapter1 == null) {
                    stringAdapter1 = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter1;
                }
                stringAdapter1.write(jsonWriter, object.currency());
            }
            jsonWriter.name("name");
            if (object.name() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter stringAdapter2 = this.stringAdapter;
                if (stringAdapter2 == null) {
                    stringAdapter2 = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter2;
                }
                stringAdapter2.write(jsonWriter, object.name());
            }
            jsonWriter.name("bank");
            if (object.bank() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter stringAdapter3 = this.stringAdapter;
                if (stringAdapter3 == null) {
                    stringAdapter3 = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter3;
                }
                stringAdapter3.write(jsonWriter, object.bank());
            }
            jsonWriter.name("account");
            if (object.account() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter stringAdapter4 = this.stringAdapter;
                if (stringAdapter4 == null) {
                    stringAdapter4 = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter4;
                }
                stringAdapter4.write(jsonWriter, object.account());
            }
            jsonWriter.name("reason");
            if (object.reason() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter stringAdapter5 = this.stringAdapter;
                if (stringAdapter5 == null) {
                    stringAdapter5 = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter5;
                }
                stringAdapter5.write(jsonWriter, object.reason());
            }
            jsonWriter.name("origin");
            if (object.origin() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter stringAdapter6 = this.stringAdapter;
                if (stringAdapter6 == null) {
                    stringAdapter6 = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter6;
                }
                stringAdapter6.write(jsonWriter, object.origin());
            }
            // Written as "expiration_date", while the accessor is expirationDate.
            jsonWriter.name("expiration_date");
            if (object.expirationDate() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter stringAdapter7 = this.stringAdapter;
                if (stringAdapter7 == null) {
                    stringAdapter7 = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter7;
                }
                stringAdapter7.write(jsonWriter, object.expirationDate());
            }
            jsonWriter.name("fee");
            TypeAdapter longAdapter2 = this.longAdapter;
            if (longAdapter2 == null) {
                longAdapter2 = gson.getAdapter(Long.class);
                this.longAdapter = longAdapter2;
            }
            // fee is the last key, after which the object is closed; an output always has exactly
            // these eleven keys.
            longAdapter2.write(jsonWriter, object.fee());
            jsonWriter.endObject();
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public QrPayment read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null is consumed and yields null, mirroring the null case in write.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Values go into a builder as keys arrive, so the JSON key order does not matter.
            QrPayment.Builder builder = QrPayment.builder();
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // don't parse this field
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Keys are matched exactly and case-sensitively; "qrId" or "expirationDate" in
                // camelCase do not match and fall through to default.
                switch (_name) {
                    case "id": {
                        TypeAdapter longAdapter = this.longAdapter;
                        if (longAdapter == null) {
                            longAdapter = gson.getAdapter(Long.class);
                            this.longAdapter = longAdapter;
                        }
                        // The Gson Long adapter parses the JSON number; a non-numeric value makes
                        // that adapter throw, which stops the whole read.
                        builder.id((Long) longAdapter.read(jsonReader));
                        continue;
                    }
                    case "qr_id": {
                        TypeAdapter stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        builder.qrId((String) stringAdapter.read(jsonReader));
                        continue;
                    }
                    case "amount": {
                        TypeAdapter longAdapter1 = this.longAdapter;
                        if (longAdapter1 == null) {
                            longAdapter1 = gson.getAdapter(Long.class);
                            this.longAdapter = longAdapter1;
                        }
                        builder.amount((Long) longAdapter1.read(jsonReader));
                        continue;
                    }
                    case "currency": {
                        TypeAdapter stringAdapter1 = this.stringAdapter;
                        if (stringAdapter1 == null) {
                            stringAdapter1 = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter1;
                        }
                        builder.currency((String) stringAdapter1.read(jsonReader));
                        continue;
                    }
                    case "name": {
                        TypeAdapter stringAdapter2 = this.stringAdapter;
                        if (stringAdapter2 == null) {
                            stringAdapter2 = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter2;
                        }
                        builder.name((String) stringAdapter2.read(jsonReader));
                        continue;
                    }
                    case "bank": {
                        TypeAdapter stringAdapter3 = this.stringAdapter;
                        if (stringAdapter3 == null) {
                            stringAdapter3 = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter3;
                        }
                        builder.bank((String) stringAdapter3.read(jsonReader));
                        continue;
                    }
                    case "account": {
                        TypeAdapter stringAdapter4 = this.stringAdapter;
                        if (stringAdapter4 == null) {
                            stringAdapter4 = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter4;
                        }
                        builder.account((String) stringAdapter4.read(jsonReader));
                        continue;
                    }
                    case "reason": {
                        TypeAdapter stringAdapter5 = this.stringAdapter;
                        if (stringAdapter5 == null) {
                            stringAdapter5 = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter5;
                        }
                        builder.reason((String) stringAdapter5.read(jsonReader));
                        continue;
                    }
                    case "origin": {
                        TypeAdapter stringAdapter6 = this.stringAdapter;
                        if (stringAdapter6 == null) {
                            stringAdapter6 = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter6;
                        }
                        builder.origin((String) stringAdapter6.read(jsonReader));
                        continue;
                    }
                    case "expiration_date": {
                        TypeAdapter stringAdapter7 = this.stringAdapter;
                        if (stringAdapter7 == null) {
                            stringAdapter7 = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter7;
                        }
                        builder.expirationDate((String) stringAdapter7.read(jsonReader));
                        continue;
                    }
                    case "fee": {
                        TypeAdapter longAdapter2 = this.longAdapter;
                        if (longAdapter2 == null) {
                            longAdapter2 = gson.getAdapter(Long.class);
                            this.longAdapter = longAdapter2;
                        }
                        builder.fee((Long) longAdapter2.read(jsonReader));
                        continue;
                    }
                    default:
                        // Unknown keys have their whole value skipped, nested objects and arrays
                        // included, so extra server fields are ignored.
                        jsonReader.skipValue();
                }
            }
            // Consumes the closing brace; build() then assembles the QrPayment from whatever the
            // loop collected.
            jsonReader.endObject();
            return builder.build();
        }
    }
}
