/*
 * Gson adapter for Registrant records holding an id number, a name, a terms flag, a registration
 * date and a national id. write emits all five keys in a fixed order. read accepts them in any
 * order, collects them in local variables and builds a CustomerRegistration directly. Four keys
 * are snake_case literals in both directions, while the name key is resolved through the Gson
 * naming strategy, so only that key can change with configuration. The String and Boolean adapters
 * are fetched from Gson on first use and cached in volatile fields, with one String cache shared
 * by every string field.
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

final class CustomerRegistration extends UserValue {

    CustomerRegistration(String id_number, String name, boolean termsAccepted, String registrationDate, String nationalId) {
        super(id_number, name, termsAccepted, registrationDate, nationalId);
    }

    /**
     * Reads and writes Registrant; only the name key goes through realFieldNames.
     */
    public static final class GsonAdapter extends TypeAdapter<Registrant> {
        /**
         * Holds resolved keys for all five properties, computed once per adapter.
         */
        private final Map<String, String> realFieldNames;
        /**
         * One cache serves every String field; a race between threads only repeats the Gson
         * lookup.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<Boolean> booleanAdapter;
        private final Gson gson;

        public GsonAdapter(Gson gson) {
            List<String> fieldNames = new ArrayList<>();
            fieldNames.add("id_number");
            fieldNames.add("name");
            fieldNames.add("termsAccepted");
            fieldNames.add("registrationDate");
            fieldNames.add("nationalId");
            this.gson = gson;
            // Resolves the names against UserValue and this Gson instance's naming strategy.
            this.realFieldNames = Util.renameFields(UserValue.class, fieldNames, gson.fieldNamingStrategy());
        }

        @Override
        public void write(JsonWriter out, Registrant value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.beginObject();
                out.name("id_number");
                // Null strings are written as explicit JSON nulls, so each key always appears in
                // the output.
                if (value.id_number() == null) {
                    out.nullValue();
                } else {
                    TypeAdapter<String> stringAdapter = this.stringAdapter;
                    if (stringAdapter == null) {
                        this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
                    }

                    stringAdapter.write(out, value.id_number());
                }

                // The name key comes from realFieldNames, so a naming strategy that renames fields
                // changes only this key.
                out.name(realFieldNames.get("name"));
                if (value.name() == null) {
                    out.nullValue();
                } else {
                    TypeAdapter<String> nameAdapter = this.stringAdapter;
                    if (nameAdapter == null) {
                        this.stringAdapter = nameAdapter = gson.getAdapter(String.class);
                    }

                    nameAdapter.write(out, value.name());
                }

                // The key is written as a literal, matching the case label in read.
                out.name("terms_accepted");
                // termsAccepted is a primitive, so it has no null branch and is always written as
                // true or false.
                TypeAdapter<Boolean> termsAcceptedAdapter = this.booleanAdapter;
                if (termsAcceptedAdapter == null) {
                    this.booleanAdapter = termsAcceptedAdapter = gson.getAdapter(Boolean.class);
                }

                termsAcceptedAdapter.write(out, value.termsAccepted());
                out.name("registration_date");
                if (value.registrationDate() == null) {
                    out.nullValue();
                } else {
                    TypeAdapter<String> nameAdapter = this.stringAdapter;
                    if (nameAdapter == null) {
                        this.stringAdapter = nameAdapter = gson.getAdapter(String.class);
                    }

                    nameAdapter.write(out, value.registrationDate());
                }

                out.name("national_id");
                if (value.nationalId() == null) {
                    out.nullValue();
                } else {
                    TypeAdapter<String> nameAdapter = this.stringAdapter;
                    if (nameAdapter == null) {
                        this.stringAdapter = nameAdapter = gson.getAdapter(String.class);
                    }

                    nameAdapter.write(out, value.nationalId());
                }

                out.endObject();
            }
        }

        @Override
        public Registrant read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                in.beginObject();
                // These defaults stand for keys that are absent or JSON null: the strings stay
                // null and termsAccepted stays false.
                String id_number = null;
                String name = null;
                boolean termsAccepted = false;
                String registrationDate = null;
                String nationalId = null;

                while (in.hasNext()) {
                    String _name = in.nextName();
                    // A JSON null is consumed and skipped, leaving the default; for example,
                    // terms_accepted: null reads as false.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        continue;
                    }

                    // Literal keys are matched first; only when none fits is the resolved name key
                    // checked, and anything else is skipped.
                    switch (_name) {
                        case "terms_accepted":
                            TypeAdapter<Boolean> termsAcceptedAdapter = this.booleanAdapter;
                            if (termsAcceptedAdapter == null) {
                                this.booleanAdapter = termsAcceptedAdapter = gson.getAdapter(Boolean.class);
                            }

                            // The null check above means the boxed Boolean read here always has a
                            // value to unbox.
                            termsAccepted = termsAcceptedAdapter.read(in);
                            break;
                        case "registration_date":
                            TypeAdapter<String> registrationDateAdapter = this.stringAdapter;
                            if (registrationDateAdapter == null) {
                                this.stringAdapter = registrationDateAdapter = gson.getAdapter(String.class);
                            }

                            registrationDate = registrationDateAdapter.read(in);
                            break;
                        case "id_number":
                            TypeAdapter<String> idNumberAdapter = this.stringAdapter;
                            if (idNumberAdapter == null) {
                                this.stringAdapter = idNumberAdapter = gson.getAdapter(String.class);
                            }

                            id_number = idNumberAdapter.read(in);
                            break;
                        case "national_id":
                            TypeAdapter<String> nationalIdAdapter = this.stringAdapter;
                            if (nationalIdAdapter == null) {
                                this.stringAdapter = nationalIdAdapter = gson.getAdapter(String.class);
                            }

                            nationalId = nationalIdAdapter.read(in);
                            break;
                        default:
                            if (realFieldNames.get("name").equals(_name)) {
                                TypeAdapter<String> nameAdapter = this.stringAdapter;
                                if (nameAdapter == null) {
                                    this.stringAdapter = nameAdapter = gson.getAdapter(String.class);
                                }

                                name = nameAdapter.read(in);
                            } else {
                                in.skipValue();
                            }
                    }
                }

                in.endObject();
                // The value is built through the constructor, so no required-field check runs here
                // and any missing string stays null.
                return new CustomerRegistration(id_number, name, termsAccepted, registrationDate, nationalId);
            }
        }
    }
}
