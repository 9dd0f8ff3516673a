/*
 * Gson TypeAdapter that converts IdentityProfile objects to and from a JSON object with the keys
 * kyc_level, id_expiration_date, occupation and address. Writing always emits all four keys, using
 * JSON null for an absent expiration date, occupation or address. Reading feeds each recognised
 * non-null value into an IdentityProfile builder, skips unknown keys and explicit nulls, and
 * builds at the end of the object. The inner adapters are fetched from the supplied Gson on first
 * use and cached in fields that read and write share.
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

final class KycProfileValue extends KycInfoBase {

    KycProfileValue(int level, String expirationDate, IdentityProfile.Occupation occupation, AddressInfo address) {
        super(level, expirationDate, occupation, address);
    }

    public static final class KycProfileTypeAdapter extends TypeAdapter<IdentityProfile> {
        private final Gson gson;
        private final Map<String, String> realFieldNames;

        /**
         * These start as null and are filled lazily. Volatile makes a stored adapter visible to
         * other threads. If two threads both see null, each fetches an adapter from Gson and the
         * later store wins.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<Integer> integerAdapter;
        private volatile TypeAdapter<IdentityProfile.Occupation> occupationAdapter;
        private volatile TypeAdapter<AddressInfo> addressAdapter;

        /**
         * This renames the four KycInfoBase property names through the Gson instance's field
         * naming strategy and keeps the result in realFieldNames.
         */
        public KycProfileTypeAdapter(Gson gson) {
            List<String> fieldsList = new ArrayList<>();
            fieldsList.add("level");
            fieldsList.add("expirationDate");
            fieldsList.add("occupation");
            fieldsList.add("address");

            this.gson = gson;
            this.realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(KycInfoBase.class, fieldsList, gson.fieldNamingStrategy());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void write(JsonWriter jsonWriter, IdentityProfile object) throws IOException {
            // A null profile is written as a JSON null, not as an empty object.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("kyc_level");
            // level() returns an int, so kyc_level is always written as a number and never as
            // null, unlike the three keys after it.
            TypeAdapter<Integer> kyc_level_adapter = this.integerAdapter;
            if (kyc_level_adapter == null) {
                this.integerAdapter = kyc_level_adapter = this.gson.getAdapter(Integer.class);
            }
            kyc_level_adapter.write(jsonWriter, object.level());
            jsonWriter.name("id_expiration_date");
            // Writing an explicit null keeps the key in the output, so every written object has
            // the same four keys.
            if (object.expirationDate() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> expirationDate_adapter = this.stringAdapter;
                if (expirationDate_adapter == null) {
                    this.stringAdapter = expirationDate_adapter = this.gson.getAdapter(String.class);
                }
                expirationDate_adapter.write(jsonWriter, object.expirationDate());
            }
            jsonWriter.name("occupation");
            if (object.occupation() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<IdentityProfile.Occupation> occupation_adapter = this.occupationAdapter;
                if (occupation_adapter == null) {
                    this.occupationAdapter = occupation_adapter = this.gson.getAdapter(IdentityProfile.Occupation.class);
                }
                occupation_adapter.write(jsonWriter, object.occupation());
            }
            jsonWriter.name("address");
            if (object.address() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<AddressInfo> address_adapter = this.addressAdapter;
                if (address_adapter == null) {
                    this.addressAdapter = address_adapter = this.gson.getAdapter(AddressInfo.class);
                }
                address_adapter.write(jsonWriter, object.address());
            }
            jsonWriter.endObject();
        }

        @Override
        public IdentityProfile read(JsonReader jsonReader) throws IOException {
            // A JSON null in place of the whole object reads as a null IdentityProfile. nextNull
            // consumes the token so the reader stays correctly positioned.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            IdentityProfile.Builder refObj = IdentityProfile.builder();
            while (jsonReader.hasNext()) {
                String _key = jsonReader.nextName();
                // Explicit null values are consumed and skipped, so that builder property is left
                // unset rather than set to null. If a key appears twice with non-null values, the
                // property is set twice and the later value wins.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Keys are matched by exact string, so their order in the JSON does not matter. If
                // occupation comes before kyc_level, occupation is simply read first and level
                // second.
                switch (_key) {
                    case "id_expiration_date": {
                        TypeAdapter<String> expirationDate_adapter = this.stringAdapter;
                        if (expirationDate_adapter == null) {
                            this.stringAdapter = expirationDate_adapter = this.gson.getAdapter(String.class);
                        }
                        refObj.expirationDate(expirationDate_adapter.read(jsonReader));
                        break;
                    }
                    case "kyc_level": {
                        TypeAdapter<Integer> kyc_level_adapter = this.integerAdapter;
                        if (kyc_level_adapter == null) {
                            this.integerAdapter = kyc_level_adapter = this.gson.getAdapter(Integer.class);
                        }
                        refObj.level(kyc_level_adapter.read(jsonReader));
                        break;
                    }
                    case "occupation": {
                        TypeAdapter<IdentityProfile.Occupation> occupation_adapter = this.occupationAdapter;
                        if (occupation_adapter == null) {
                            this.occupationAdapter = occupation_adapter = this.gson.getAdapter(IdentityProfile.Occupation.class);
                        }
                        refObj.occupation(occupation_adapter.read(jsonReader));
                        break;
                    }
                    case "address": {
                        TypeAdapter<AddressInfo> address_adapter = this.addressAdapter;
                        if (address_adapter == null) {
                            this.addressAdapter = address_adapter = this.gson.getAdapter(AddressInfo.class);
                        }
                        refObj.address(address_adapter.read(jsonReader));
                        break;
                    }
                    // skipValue discards the whole value, including nested objects and arrays, so
                    // the reader lands on the next name or the closing brace.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // The profile is built once the closing brace is consumed. Any key that was absent or
            // null was never passed to the builder.
            return refObj.build();
        }
    }
}
