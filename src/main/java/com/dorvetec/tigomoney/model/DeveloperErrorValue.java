/*
 * Concrete developer error plus the Gson TypeAdapter that reads and writes it as a JSON object
 * with error and trace keys. Both keys are resolved through the name map built from Gson's field
 * naming strategy, and delegate adapters for String and List<String> are looked up lazily and
 * cached. read collects both values into locals and then calls the constructor, so the
 * required-field checks in DeveloperErrorBase apply to parsed JSON.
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

final class DeveloperErrorValue extends DeveloperErrorBase {
  DeveloperErrorValue(String error, List<String> trace) {
    super(error, trace);
  }
  public static final class DeveloperErrorTypeAdapter extends TypeAdapter<ErrorResponse> {

    private volatile TypeAdapter<String> stringAdapter;
    private volatile TypeAdapter<List<String>> traceAdapter;
    private final Gson gson;
    private final Map<String, String> realFieldNames;

    public DeveloperErrorTypeAdapter(Gson gson) {
      this.gson = gson;
      List<String> fieldsList = new ArrayList<String>();
      fieldsList.add("error");
      fieldsList.add("trace");
      // Maps error and trace to their JSON keys under this Gson's naming strategy. read and write
      // both use this map, so the keys round-trip.
      this.realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(DeveloperErrorBase.class, fieldsList, gson.fieldNamingStrategy());
    }

    @Override
    @SuppressWarnings("unchecked")
    public ErrorResponse read(JsonReader jsonReader) throws IOException {
      JsonToken _jsonToken = jsonReader.peek();
      if (_jsonToken == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Both start as null, and a key that is absent or holds JSON null leaves its local at null.
      String error = null;
      List<String> trace = null;
      while (jsonReader.hasNext()) {
        String _jsonKeyName = jsonReader.nextName();
        _jsonToken = jsonReader.peek();
        if (_jsonToken == JsonToken.NULL) {
          jsonReader.nextNull();
        } else
        switch (_jsonKeyName) {
            // Every key lands here because both names depend on the naming strategy; unknown keys
            // are skipped.
            default: {
                if(realFieldNames.get("error").equals(_jsonKeyName)) {
                    TypeAdapter<String> stringAdapter = this.stringAdapter;
                    if (stringAdapter == null) {
                        this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
                    }
                    error = stringAdapter.read(jsonReader);
                } else if(realFieldNames.get("trace").equals(_jsonKeyName)) {
                    TypeAdapter<List<String>> traceAdapter = this.traceAdapter;
                    if (traceAdapter == null) {
                        // getParameterized keeps String as the element type; the cast to the
                        // generic adapter is unchecked.
                        this.traceAdapter = traceAdapter = (TypeAdapter<List<String>>) this.gson.getAdapter(com.google.gson.reflect.TypeToken.getParameterized(List.class, String.class));
                    }
                    trace = traceAdapter.read(jsonReader);
                } else {
                    jsonReader.skipValue();
                }
            } break;
        }
      }
      jsonReader.endObject();
      // Throws NullPointerException when error or trace was missing or null in the JSON, for
      // example an object that carries only the error key.
      return new DeveloperErrorValue(error, trace);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter jsonWriter, ErrorResponse object) throws IOException {
      // A null error is written as JSON null, matching the null return in read.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name(realFieldNames.get("error"));
      ErrorResponse instance = object;
      // Both keys are always emitted, and a null value is written as JSON null.
      if (instance.error() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, instance.error());
      }
      jsonWriter.name(realFieldNames.get("trace"));
      instance = object;
      if (instance.trace() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<String>> traceAdapter = this.traceAdapter;
        if (traceAdapter == null) {
          this.traceAdapter = traceAdapter = (TypeAdapter<List<String>>) this.gson.getAdapter(com.google.gson.reflect.TypeToken.getParameterized(List.class, String.class));
        }
        traceAdapter.write(jsonWriter, instance.trace());
      }
      jsonWriter.endObject();
    }

  }

}
