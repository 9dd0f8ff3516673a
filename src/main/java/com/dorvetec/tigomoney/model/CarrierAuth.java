package com.dorvetec.tigomoney.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Concrete token produced by TypeAdapter.read; all six values are handed straight to JwtAuthValue.
 */
final class CarrierAuth extends JwtAuthValue {

    CarrierAuth(String msisdn, long iat, long exp, String oauthToken, String oauthRefreshToken, String planType) {
        super(msisdn, iat, exp, oauthToken, oauthRefreshToken, planType);
    }

    /**
     * Gson adapter for AuthToken. The three carrier keys are fixed JSON names, while msisdn, iat
     * and exp use whatever names realFieldNames maps them to.
     */
    public static final class TypeAdapter extends f.b.c.v<AuthToken> {
        static final String gsonKeyOauthToken = "carrier_oauth_token";
        static final String gsonKeyOauthRefreshToken = "carrier_oauth_refresh_token";
        static final String gsonKeyPlanType = "plan_type";
        /**
         * Maps each Java field name of JwtAuthValue to the JSON key used for it; built once in the
         * constructor.
         */
        private final Map<String, String> realFieldNames;
        private final f.b.c.f_2 gson;
        /**
         * Filled in lazily on first use and shared by every field of the same type, so repeated
         * reads don't look up the adapter again.
         */
        private volatile f.b.c.v<Long> longAdapter;
        private volatile f.b.c.v<String> stringAdapter;

        public TypeAdapter(f.b.c.f_2 gson) {
            this.gson = gson;
            ArrayList<String> fieldNames = new ArrayList<String>();
            fieldNames.add("msisdn");
            fieldNames.add("iat");
            fieldNames.add("exp");
            fieldNames.add("oauthToken");
            fieldNames.add("oauthRefreshToken");
            fieldNames.add("planType");
            // Only the first three names are ever looked up here; the other three are always read
            // and written under the gsonKey constants.
            this.realFieldNames = f.f.a.a.a.a.a.b(JwtAuthValue.class, fieldNames, gson.f());
        }

        @Override
        public AuthToken read(f.b.c.a0.a jsonReader) throws IOException {
            // A JSON null for the whole object yields a null token, not an empty one.
            if (jsonReader.q0() == f.b.c.a0.b.NULL) {
                jsonReader.m0();
                return null;
            }
            jsonReader.c();
            String msisdn = null;
            // iat and exp stay 0 when their keys are absent or null, so a caller can't tell a
            // missing value from a zero one.
            long iat = 0L;
            long exp = 0L;
            String oauthToken = null;
            String oauthRefreshToken = null;
            String planType = null;
            while (jsonReader.c0()) {
                String name = jsonReader.k0();

                // A null field value is consumed and skipped, leaving that local at its default
                // rather than overwriting an earlier value.
                if (jsonReader.q0() == f.b.c.a0.b.NULL) {
                    jsonReader.m0();
                } else {
                    switch (name) {
                    // The switch cases need compile-time constants, which is why the carrier keys
                    // are static final Strings.
                    case gsonKeyOauthToken: {
                        f.b.c.v<String> adapter = this.stringAdapter;
                        if (adapter == null) {
                            this.stringAdapter = adapter = this.gson.m(String.class);
                        }
                        oauthToken = adapter.read(jsonReader);
                        continue;
                    }
                    case gsonKeyOauthRefreshToken: {
                        f.b.c.v<String> adapter = this.stringAdapter;
                        if (adapter == null) {
                            this.stringAdapter = adapter = this.gson.m(String.class);
                        }
                        oauthRefreshToken = adapter.read(jsonReader);
                        continue;
                    }
                    case gsonKeyPlanType: {
                        f.b.c.v<String> adapter = this.stringAdapter;
                        if (adapter == null) {
                            this.stringAdapter = adapter = this.gson.m(String.class);
                        }
                        planType = adapter.read(jsonReader);
                        continue;
                    }
                    default:
                        // Mapped names are checked in order after the constant keys, so a mapped
                        // name equal to a constant key would never reach this branch.
                        if (this.realFieldNames.get("msisdn").equals(name)) {
                            f.b.c.v<String> adapter = this.stringAdapter;
                            if (adapter == null) {
                                this.stringAdapter = adapter = this.gson.m(String.class);
                            }
                            msisdn = adapter.read(jsonReader);
                            continue;
                        }
                        if (this.realFieldNames.get("iat").equals(name)) {
                            f.b.c.v<Long> adapter = this.longAdapter;
                            if (adapter == null) {
                                this.longAdapter = adapter = this.gson.m(Long.class);
                            }
                            // Unboxing here throws if the Long adapter ever returns null; the NULL
                            // check above keeps JSON null from getting this far.
                            iat = adapter.read(jsonReader);
                            continue;
                        }
                        if (this.realFieldNames.get("exp").equals(name)) {
                            f.b.c.v<Long> adapter = this.longAdapter;
                            if (adapter == null) {
                                this.longAdapter = adapter = this.gson.m(Long.class);
                            }
                            exp = adapter.read(jsonReader);
                            continue;
                        }

                        // Unknown keys are skipped whole so the reader stays aligned on the next
                        // name.
                        jsonReader.A0();
                    }
                }
            }

            jsonReader.H();
            // Absent string fields reach the constructor as null.
            return new CarrierAuth(msisdn, iat, exp, oauthToken, oauthRefreshToken, planType);
        }

        @Override
        public void write(f.b.c.a0.c_2 jsonWriter, AuthToken object) throws IOException {
            if (object == null) {
                jsonWriter.f0();
                return;
            }
            jsonWriter.o();
            // Writes use the same keys that read matches, so output of write can be read back into
            // an equal set of values.
            jsonWriter.d0(this.realFieldNames.get("msisdn"));
            if (object.msisdn() == null) {
                jsonWriter.f0();
            } else {
                f.b.c.v<String> adapter = this.stringAdapter;
                if (adapter == null) {
                    this.stringAdapter = adapter = this.gson.m(String.class);
                }
                adapter.write(jsonWriter, object.msisdn());
            }
            jsonWriter.d0(this.realFieldNames.get("iat"));
            f.b.c.v<Long> longAdapter = this.longAdapter;
            if (longAdapter == null) {
                this.longAdapter = longAdapter = this.gson.m(Long.class);
            }
            // iat and exp are primitives, so they are always written, even when 0.
            longAdapter.write(jsonWriter, object.iat());
            jsonWriter.d0(this.realFieldNames.get("exp"));
            f.b.c.v<Long> longAdapter2 = this.longAdapter;
            if (longAdapter2 == null) {
                this.longAdapter = longAdapter2 = this.gson.m(Long.class);
            }
            longAdapter2.write(jsonWriter, object.exp());
            jsonWriter.d0(gsonKeyOauthToken);
            if (object.oauthToken() == null) {
                jsonWriter.f0();
            } else {
                f.b.c.v<String> adapter = this.stringAdapter;
                if (adapter == null) {
                    this.stringAdapter = adapter = this.gson.m(String.class);
                }
                adapter.write(jsonWriter, object.oauthToken());
            }
            jsonWriter.d0(gsonKeyOauthRefreshToken);
            if (object.oauthRefreshToken() == null) {
                jsonWriter.f0();
            } else {
                f.b.c.v<String> adapter = this.stringAdapter;
                if (adapter == null) {
                    this.stringAdapter = adapter = this.gson.m(String.class);
                }
                adapter.write(jsonWriter, object.oauthRefreshToken());
            }

            jsonWriter.d0(gsonKeyPlanType);
            if (object.planType() == null) {
                jsonWriter.f0();
            } else {
                f.b.c.v<String> adapter = this.stringAdapter;
                if (adapter == null) {
                    this.stringAdapter = adapter = this.gson.m(String.class);
                }
                adapter.write(jsonWriter, object.planType());
            }
            jsonWriter.H();
        }
    }

}
