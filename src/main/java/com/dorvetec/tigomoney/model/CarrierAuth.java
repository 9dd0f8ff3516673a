/*
 * Gson conversion for carrier auth tokens. CarrierAuth is a concrete JwtAuthValue, and its nested
 * TypeAdapter turns a JSON object into one and back. Three carrier keys have fixed JSON names,
 * while msisdn, iat and exp use names derived once from Gson's field naming strategy. Reading and
 * writing share String and Long adapters that are fetched from Gson on first use and then reused.
 */
package com.dorvetec.tigomoney.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

final class CarrierAuth extends JwtAuthValue {

    /**
     * Passes all six values straight to JwtAuthValue; no field is checked for null in this
     * constructor.
     */
    CarrierAuth(String msisdn, long iat, long exp, String oauthToken, String oauthRefreshToken, String planType) {
        super(msisdn, iat, exp, oauthToken, oauthRefreshToken, planType);
    }

    public static final class TypeAdapter extends com.google.gson.TypeAdapter<AuthToken> {
        /**
         * Fixed JSON keys for the three carrier fields. They are matched in the switch before any
         * renamed key and are written as-is, whatever the naming strategy.
         */
        static final String gsonKeyOauthToken = "carrier_oauth_token";
        static final String gsonKeyOauthRefreshToken = "carrier_oauth_refresh_token";
        static final String gsonKeyPlanType = "plan_type";
        /**
         * Maps each property name (msisdn, iat, exp, ...) to the JSON key computed for it; read
         * and write look up the first three here.
         */
        private final Map<String, String> realFieldNames;
        private final com.google.gson.Gson gson;
        /**
         * Cached delegate adapters, null until first needed; volatile makes a stored adapter
         * visible to other threads using this TypeAdapter.
         */
        private volatile com.google.gson.TypeAdapter<Long> longAdapter;
        private volatile com.google.gson.TypeAdapter<String> stringAdapter;

        public TypeAdapter(com.google.gson.Gson gson) {
            this.gson = gson;
            ArrayList<String> fieldNames = new ArrayList<String>();
            fieldNames.add("msisdn");
            fieldNames.add("iat");
            fieldNames.add("exp");
            fieldNames.add("oauthToken");
            fieldNames.add("oauthRefreshToken");
            fieldNames.add("planType");
            // Computed once per adapter, so read and write do no name translation per call.
            this.realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(JwtAuthValue.class, fieldNames, gson.fieldNamingStrategy());
        }

        @Override
        public AuthToken read(com.google.gson.stream.JsonReader jsonReader) throws IOException {
            // A JSON null in place of the object yields a null token rather than an empty one; the
            // null is consumed so the reader stays correctly positioned.
            if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Defaults for keys that are absent or null: strings stay null, and iat and exp stay
            // 0.
            String msisdn = null;
            long iat = 0L;
            long exp = 0L;
            String oauthToken = null;
            String oauthRefreshToken = null;
            String planType = null;
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();

                // Null values are consumed and skipped, so the matching local keeps its default.
                // This also stops the Long adapter from returning null into the long locals, which
                // would fail on unboxing.
                if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
                    jsonReader.nextNull();
                } else {
                    // Keys may come in any order; a repeated key overwrites the earlier value,
                    // since each case just assigns.
                    switch (name) {
                    case gsonKeyOauthToken: {
                        com.google.gson.TypeAdapter<String> adapter = this.stringAdapter;
                        if (adapter == null) {
                            this.stringAdapter = adapter = this.gson.getAdapter(String.class);
                        }
                        oauthToken = adapter.read(jsonReader);
                        continue;
                    }
                    case gsonKeyOauthRefreshToken: {
                        com.google.gson.TypeAdapter<String> adapter = this.stringAdapter;
                        if (adapter == null) {
                            this.stringAdapter = adapter = this.gson.getAdapter(String.class);
                        }
                        oauthRefreshToken = adapter.read(jsonReader);
                        continue;
                    }
                    case gsonKeyPlanType: {
                        com.google.gson.TypeAdapter<String> adapter = this.stringAdapter;
                        if (adapter == null) {
                            this.stringAdapter = adapter = this.gson.getAdapter(String.class);
                        }
                        planType = adapter.read(jsonReader);
                        continue;
                    }
                    // Other keys are compared with the renamed names, so a JSON key equal to
                    // realFieldNames.get("iat") fills iat. Any other key is skipped whole, nested
                    // values included.
                    default:
                        if (this.realFieldNames.get("msisdn").equals(name)) {
                            com.google.gson.TypeAdapter<String> adapter = this.stringAdapter;
                            if (adapter == null) {
                                this.stringAdapter = adapter = this.gson.getAdapter(String.class);
                            }
                            msisdn = adapter.read(jsonReader);
                            continue;
                        }
                        if (this.realFieldNames.get("iat").equals(name)) {
                            com.google.gson.TypeAdapter<Long> adapter = this.longAdapter;
                            if (adapter == null) {
                                this.longAdapter = adapter = this.gson.getAdapter(Long.class);
                            }
                            iat = adapter.read(jsonReader);
                            continue;
                        }
                        if (this.realFieldNames.get("exp").equals(name)) {
                            com.google.gson.TypeAdapter<Long> adapter = this.longAdapter;
                            if (adapter == null) {
                                this.longAdapter = adapter = this.gson.getAdapter(Long.class);
                            }
                            exp = adapter.read(jsonReader);
                            continue;
                        }

                        jsonReader.skipValue();
                    }
                }
            }

            // Missing keys are not reported: {"carrier_oauth_token":"t"} reaches the constructor
            // as msisdn null, iat 0, exp 0, oauthToken t and the other two null.
            jsonReader.endObject();
            return new CarrierAuth(msisdn, iat, exp, oauthToken, oauthRefreshToken, planType);
        }

        @Override
        public void write(com.google.gson.stream.JsonWriter jsonWriter, AuthToken object) throws IOException {
            // Mirrors read: a null token becomes a JSON null instead of an object.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            // Writes all six keys in a fixed order (msisdn, iat, exp, then the three carrier
            // keys), using a JSON null for each null string instead of omitting the key.
            jsonWriter.beginObject();
            jsonWriter.name(this.realFieldNames.get("msisdn"));
            if (object.msisdn() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> adapter = this.stringAdapter;
                if (adapter == null) {
                    this.stringAdapter = adapter = this.gson.getAdapter(String.class);
                }
                adapter.write(jsonWriter, object.msisdn());
            }
            jsonWriter.name(this.realFieldNames.get("iat"));
            // iat and exp are primitives, so they need no null check and are boxed on their way
            // into the Long adapter.
            com.google.gson.TypeAdapter<Long> longAdapter = this.longAdapter;
            if (longAdapter == null) {
                this.longAdapter = longAdapter = this.gson.getAdapter(Long.class);
            }
            longAdapter.write(jsonWriter, object.iat());
            jsonWriter.name(this.realFieldNames.get("exp"));
            com.google.gson.TypeAdapter<Long> longAdapter2 = this.longAdapter;
            if (longAdapter2 == null) {
                this.longAdapter = longAdapter2 = this.gson.getAdapter(Long.class);
            }
            longAdapter2.write(jsonWriter, object.exp());
            jsonWriter.name(gsonKeyOauthToken);
            if (object.oauthToken() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> adapter = this.stringAdapter;
                if (adapter == null) {
                    this.stringAdapter = adapter = this.gson.getAdapter(String.class);
                }
                adapter.write(jsonWriter, object.oauthToken());
            }
            jsonWriter.name(gsonKeyOauthRefreshToken);
            if (object.oauthRefreshToken() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> adapter = this.stringAdapter;
                if (adapter == null) {
                    this.stringAdapter = adapter = this.gson.getAdapter(String.class);
                }
                adapter.write(jsonWriter, object.oauthRefreshToken());
            }

            jsonWriter.name(gsonKeyPlanType);
            if (object.planType() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> adapter = this.stringAdapter;
                if (adapter == null) {
                    this.stringAdapter = adapter = this.gson.getAdapter(String.class);
                }
                adapter.write(jsonWriter, object.planType());
            }
            jsonWriter.endObject();
        }
    }

}
