/*
 * Concrete name-and-amount value plus the Gson TypeAdapter that reads and writes a Charge as a
 * JSON object with name and amount keys. Both keys are resolved through the name map built from
 * Gson's field naming strategy. Delegate String and Long adapters are looked up on first use and
 * cached in volatile fields. Reading feeds a Charge builder, skipping JSON nulls and unknown keys;
 * writing always emits both keys.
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

final class NamedAmountValue extends Wallet {
  NamedAmountValue(String name, long amount) {
    super(name, amount);
  }

  public static final class NamedAmountTypeAdapter extends TypeAdapter<Charge> {

    private volatile TypeAdapter<String> stringAdapter;
    private volatile TypeAdapter<Long> longAdapter;
    private final Gson gson;
    private final Map<String, String> realFieldNames;

    public NamedAmountTypeAdapter(Gson gson) {
      this.gson = gson;
      List<String> fieldsList = new ArrayList<String>();
      fieldsList.add("name");
      fieldsList.add("amount");
      // Renamed keys are computed against Wallet's declared properties and reused by both read and
      // write.
      this.realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(Wallet.class, fieldsList, gson.fieldNamingStrategy());
    }

    @Override
    @SuppressWarnings("unchecked")
    public Charge read(JsonReader jsonReader) throws IOException {
      JsonToken _jsonToken = jsonReader.peek();
      if (_jsonToken == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Charge.Builder _builder = Charge.builder();
      while (jsonReader.hasNext()) {
        String _jsonKeyName = jsonReader.nextName();
        _jsonToken = jsonReader.peek();
        // A JSON null is consumed, and that property is left unset on the builder.
        if (_jsonToken == JsonToken.NULL) {
          jsonReader.nextNull();
        } else
        switch (_jsonKeyName) {
            default: {
                if(realFieldNames.get("name").equals(_jsonKeyName)) {
                    TypeAdapter<String> stringAdapter = this.stringAdapter;
                    if (stringAdapter == null) {
                        this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
                    }
                    _builder.name(stringAdapter.read(jsonReader));
                } else if(realFieldNames.get("amount").equals(_jsonKeyName)) {
                    TypeAdapter<Long> longAdapter = this.longAdapter;
                    if (longAdapter == null) {
                        this.longAdapter = longAdapter = this.gson.getAdapter(Long.class);
                    }
                    _builder.amount(longAdapter.read(jsonReader));
                } else {
                    // Unknown keys are skipped so extra fields in the response do not stop
                    // parsing.
                    jsonReader.skipValue();
                }
            } break;
        }
      }
      jsonReader.endObject();
      return _builder.build();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter jsonWriter, Charge object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name(realFieldNames.get("name"));
      Charge instance = object;
      // A null name is written as JSON null, which read then ignores, leaving name unset.
      if (instance.name() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, instance.name());
      }
      jsonWriter.name(realFieldNames.get("amount"));
      // amount has no null branch: it is always written through the Long delegate, so an amount of
      // 1500 becomes the number 1500 under its renamed key.
      TypeAdapter<Long> longAdapter = this.longAdapter;
      if (longAdapter == null) {
        this.longAdapter = longAdapter = this.gson.getAdapter(Long.class);
      }
      longAdapter.write(jsonWriter, object.amount());
      jsonWriter.endObject();
    }

  }

}
