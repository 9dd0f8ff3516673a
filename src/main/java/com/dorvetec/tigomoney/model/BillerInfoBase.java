/*
 * Converts Company values to and from JSON objects whose keys are fixed snake_case strings such as
 * company_name and min_amount. BillerInfoBase itself only forwards its twelve constructor
 * arguments to BillPayCompany; the work is done by the nested adapter. The adapter holds a Gson
 * instance and, on first use, fetches one delegate adapter per value type (String, Boolean, Long
 * and List of InputField), then caches it. write emits every property in a fixed order. read
 * accepts keys in any order and feeds each recognised value to a fresh Company.Builder before
 * building the result.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class BillerInfoBase extends BillPayCompany {
    /**
     * Passes all twelve values straight through in the same order; nothing is checked or converted
     * here.
     */
    BillerInfoBase(String companyName, String thumbUrl, String companyId, String companyCode, String companyShortName,
                   Boolean allowPartialPayment, Boolean billAccessible, String categoryCode, String categoryName, long minAmount,
                   long maxAmount, List<InputField> referenceTypes) {
        super(companyName, thumbUrl, companyId, companyCode, companyShortName, allowPartialPayment, billAccessible, categoryCode, categoryName, minAmount, maxAmount, referenceTypes);
    }

    /**
     * Each instance keeps its delegate adapters across calls, so only the first write or read of
     * each value type pays for a gson.getAdapter lookup.
     */
    public static final class BillerInfoTypeAdapter extends TypeAdapter<Company> {
        private final Gson gson;
        /**
         * Each delegate cache starts null and is filled on first use. The field is volatile so
         * that a value stored by one thread is seen by the others. If two threads race, both fetch
         * an adapter for the same type and the later store simply replaces the earlier one.
         */
        private volatile TypeAdapter<Boolean> boolean__adapter;
        /**
         * One String delegate serves all seven string properties, in both write and read.
         */
        private volatile TypeAdapter<String> string_adapter;
        private volatile TypeAdapter<Long> long__adapter;
        /**
         * Obtained through a parameterized TypeToken so that Gson resolves InputField as the
         * element type instead of treating the list as raw.
         */
        private volatile TypeAdapter<List<InputField>> list__referenceType_adapter;

        /**
         * Maps each property name to its JSON name as renamed under the Gson field naming
         * strategy.
         */
        private final Map<String, String> realFieldNames;


        public BillerInfoTypeAdapter(Gson gson) {
            this.gson = gson;

            // The twelve property names, listed in the same order as the constructor parameters.
            List<String> fieldNames = new ArrayList<>();
            fieldNames.add("companyName");
            fieldNames.add("thumbUrl");
            fieldNames.add("companyId");
            fieldNames.add("companyCode");
            fieldNames.add("companyShortName");
            fieldNames.add("allowPartialPayment");
            fieldNames.add("billAccessible");
            fieldNames.add("categoryCode");
            fieldNames.add("categoryName");
            fieldNames.add("minAmount");
            fieldNames.add("maxAmount");
            fieldNames.add("referenceTypes");

            // Names are resolved against BillPayCompany.class using whatever naming strategy the
            // supplied Gson was configured with.
            realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(BillPayCompany.class, fieldNames, gson.fieldNamingStrategy());

        }

        /**
         * Output is a single JSON object, or a JSON null literal for a null Company.
         */
        @Override
        public void write(JsonWriter jsonWriter, Company object) throws IOException {
            // A null Company becomes a JSON null rather than an empty object, and nothing further
            // is written.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // Each key is written before its value, and a null property still writes its key
            // followed by null, so every object this method produces carries all twelve keys.
            jsonWriter.name("company_name");
            if (object.companyName() == null) {
                jsonWriter.nullValue();
            } else {
                // The volatile field is copied into a local so it is read once. Gson is asked for
                // the adapter only while the cache is still unset, and the result is stored back
                // for later calls.
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.companyName());
            }

            jsonWriter.name("thumbnail_url");
            if (object.thumbUrl() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter2 = this.string_adapter;
                if (string_adapter2 == null) {
                    string_adapter2 = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter2;
                }
                string_adapter2.write(jsonWriter, object.thumbUrl());
            }

            jsonWriter.name("company_id");
            if (object.companyId() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter3 = this.string_adapter;
                if (string_adapter3 == null) {
                    string_adapter3 = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter3;
                }
                string_adapter3.write(jsonWriter, object.companyId());
            }

            jsonWriter.name("company_code");
            if (object.companyCode() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter4 = this.string_adapter;
                if (string_adapter4 == null) {
                    string_adapter4 = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter4;
                }
                string_adapter4.write(jsonWriter, object.companyCode());
            }

            jsonWriter.name("company_short_name");
            if (object.companyShortName() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter5 = this.string_adapter;
                if (string_adapter5 == null) {
                    string_adapter5 = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter5;
                }
                string_adapter5.write(jsonWriter, object.companyShortName());
            }

            // Boolean is the boxed type here, so an unset flag is written as null instead of
            // false.
            jsonWriter.name("allow_partial_payment");
            if (object.allowPartialPayment() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<Boolean> boolean_adapter = this.boolean__adapter;
                if (boolean_adapter == null) {
                    boolean_adapter = gson.getAdapter(Boolean.class);
                    this.boolean__adapter = boolean_adapter;
                }
                boolean_adapter.write(jsonWriter, object.allowPartialPayment());
            }
            jsonWriter.name("bill_accessible");
            if (object.billAccessible() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<Boolean> typeAdapter = this.boolean__adapter;
                if (typeAdapter == null) {
                    typeAdapter = gson.getAdapter(Boolean.class);
                    this.boolean__adapter = typeAdapter;
                }
                typeAdapter.write(jsonWriter, object.billAccessible());
            }
            jsonWriter.name("category_code");
            if (object.categoryCode() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> typeAdapter2 = this.string_adapter;
                if (typeAdapter2 == null) {
                    typeAdapter2 = gson.getAdapter(String.class);
                    this.string_adapter = typeAdapter2;
                }
                typeAdapter2.write(jsonWriter, object.categoryCode());
            }
            jsonWriter.name("category_name");
            if (object.categoryName() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> typeAdapter3 = this.string_adapter;
                if (typeAdapter3 == null) {
                    typeAdapter3 = gson.getAdapter(String.class);
                    this.string_adapter = typeAdapter3;
                }
                typeAdapter3.write(jsonWriter, object.categoryName());
            }
            jsonWriter.name("min_amount");
            // Unlike the other properties, the two amounts are written with no null check. For
            // example, a minAmount of 1500 comes out as "min_amount":1500.
            TypeAdapter<Long> typeAdapter4 = this.long__adapter;
            if (typeAdapter4 == null) {
                typeAdapter4 = gson.getAdapter(Long.class);
                this.long__adapter = typeAdapter4;
            }
            typeAdapter4.write(jsonWriter, object.minAmount());
            jsonWriter.name("max_amount");
            TypeAdapter<Long> typeAdapter5 = this.long__adapter;
            if (typeAdapter5 == null) {
                typeAdapter5 = gson.getAdapter(Long.class);
                this.long__adapter = typeAdapter5;
            }
            typeAdapter5.write(jsonWriter, object.maxAmount());
            // The list delegate writes a JSON array, passing each element to Gson's adapter for
            // InputField.
            jsonWriter.name("reference_types");
            if (object.referenceTypes() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<List<InputField>> list = this.list__referenceType_adapter;
                if (list == null) {
                    // The cast is needed because getAdapter, given a TypeToken built at runtime by
                    // getParameterized, returns a wildcard-typed adapter.
                    list = (TypeAdapter<List<InputField>>) gson.getAdapter(TypeToken.getParameterized(List.class, InputField.class));
                    this.list__referenceType_adapter = list;
                }
                list.write(jsonWriter, object.referenceTypes());
            }
            // Closing the object here, after all twelve pairs, keeps the writer balanced for
            // whatever the caller writes next.
            jsonWriter.endObject();
        }
    /**
     * Reads exactly one JSON value, an object or null, and leaves the reader positioned just after
     * it.
     */
    @Override
        public Company read(JsonReader jsonReader) throws IOException {
            Company.Builder builder;
            // A JSON null yields a null Company; nextNull consumes the token so the caller's
            // reader is not left on it.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // A new builder for each call, so one read never carries values over from an earlier
            // one.
            Company.Builder builder2 = Company.builder();
            while (jsonReader.hasNext()) {
                String fieldName = jsonReader.nextName();
                // A key whose value is null is consumed and ignored, leaving that builder property
                // untouched. For example, {"company_name":null} sets nothing for companyName.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                } else {
                    // Keys are matched as exact, case-sensitive literals, in whatever order they
                    // arrive. A key repeated in the input calls its setter once per occurrence.
                    switch (fieldName) {
                        case "company_id": {
                            // Reading uses the same cached delegates as writing, so whichever call
                            // comes first fills the cache.
                            TypeAdapter<String> typeAdapter = this.string_adapter;
                            if (typeAdapter == null) {
                                typeAdapter = this.gson.getAdapter(String.class);
                                this.string_adapter = typeAdapter;
                            }
                            // The delegate consumes exactly one value, leaving the reader on the
                            // next key or on the end of the object.
                            builder2.companyId(typeAdapter.read(jsonReader));
                            break;
                        }
                        case "company_short_name": {
                            TypeAdapter<String> typeAdapter2 = this.string_adapter;
                            if (typeAdapter2 == null) {
                                typeAdapter2 = this.gson.getAdapter(String.class);
                                this.string_adapter = typeAdapter2;
                            }
                            builder2.companyShortName(typeAdapter2.read(jsonReader));
                            break;
                        }
                        case "min_amount": {
                            TypeAdapter<Long> typeAdapter3 = this.long__adapter;
                            if (typeAdapter3 == null) {
                                typeAdapter3 = this.gson.getAdapter(Long.class);
                                this.long__adapter = typeAdapter3;
                            }
                            // The Long delegate parses the JSON number, so {"min_amount":250}
                            // passes 250 to the builder.
                            builder2.minAmount(typeAdapter3.read(jsonReader));
                            break;
                        }
                        case "reference_types": {
                            TypeAdapter<List<InputField>> typeAdapter4 = this.list__referenceType_adapter;
                            if (typeAdapter4 == null) {
                                typeAdapter4 = (TypeAdapter<List<InputField>>) this.gson.getAdapter(TypeToken.getParameterized(List.class, InputField.class));
                                this.list__referenceType_adapter = typeAdapter4;
                            }
                            // The whole JSON array is read in one call, with each element
                            // converted by the InputField adapter.
                            builder2.referenceTypes(typeAdapter4.read(jsonReader));
                            break;
                        }
                        case "max_amount": {
                            TypeAdapter<Long> typeAdapter5 = this.long__adapter;
                            if (typeAdapter5 == null) {
                                typeAdapter5 = this.gson.getAdapter(Long.class);
                                this.long__adapter = typeAdapter5;
                            }
                            builder2.maxAmount(typeAdapter5.read(jsonReader));
                            break;
                        }
                        case "category_name": {
                            TypeAdapter<String> typeAdapter6 = this.string_adapter;
                            if (typeAdapter6 == null) {
                                typeAdapter6 = this.gson.getAdapter(String.class);
                                this.string_adapter = typeAdapter6;
                            }
                            builder2.categoryName(typeAdapter6.read(jsonReader));
                            break;
                        }
                        case "thumbnail_url": {
                            TypeAdapter<String> typeAdapter7 = this.string_adapter;
                            if (typeAdapter7 == null) {
                                typeAdapter7 = this.gson.getAdapter(String.class);
                                this.string_adapter = typeAdapter7;
                            }
                            builder2.thumbUrl(typeAdapter7.read(jsonReader));
                            break;
                        }
                        case "allow_partial_payment": {
                            TypeAdapter<Boolean> boolean_adapter = this.boolean__adapter;
                            if (boolean_adapter == null) {
                                boolean_adapter = this.gson.getAdapter(Boolean.class);
                                this.boolean__adapter = boolean_adapter;
                            }
                            builder2.allowPartialPayment(boolean_adapter.read(jsonReader));
                            break;
                        }
                        case "category_code": {
                            TypeAdapter<String> typeAdapter8 = this.string_adapter;
                            if (typeAdapter8 == null) {
                                typeAdapter8 = this.gson.getAdapter(String.class);
                                this.string_adapter = typeAdapter8;
                            }
                            builder2.categoryCode(typeAdapter8.read(jsonReader));
                            break;
                        }
                        case "bill_accessible": {
                            TypeAdapter<Boolean> typeAdapter9 = this.boolean__adapter;
                            if (typeAdapter9 == null) {
                                typeAdapter9 = this.gson.getAdapter(Boolean.class);
                                this.boolean__adapter = typeAdapter9;
                            }
                            builder2.billAccessible(typeAdapter9.read(jsonReader));
                            break;
                        }
                        case "company_code": {
                            TypeAdapter<String> typeAdapter10 = this.string_adapter;
                            if (typeAdapter10 == null) {
                                typeAdapter10 = this.gson.getAdapter(String.class);
                                this.string_adapter = typeAdapter10;
                            }
                            builder2.companyCode(typeAdapter10.read(jsonReader));
                            break;
                        }
                        case "company_name": {
                            TypeAdapter<String> typeAdapter11 = this.string_adapter;
                            if (typeAdapter11 == null) {
                                typeAdapter11 = this.gson.getAdapter(String.class);
                                this.string_adapter = typeAdapter11;
                            }
                            builder2.companyName(typeAdapter11.read(jsonReader));
                            break;
                        }
                        // An unrecognised key has its entire value skipped, including any nested
                        // object or array. For example, {"company_name":"A","extra":[1,2]} sets
                        // only companyName. The continue goes straight to the next key.
                        default:
                            jsonReader.skipValue();
                            continue;
                    }
                }
            }
            // Consumes the closing brace so the caller's reader resumes after this object.
            jsonReader.endObject();
            builder = builder2;
            // Properties that were absent or null in the JSON reach build unset; how that is
            // handled is left to Company.Builder.
            return builder.build();
        }
    }
}
