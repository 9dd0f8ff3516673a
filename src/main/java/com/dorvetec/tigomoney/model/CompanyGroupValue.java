/*
 * Supplies the Gson TypeAdapter that turns a JSON object with title, description and companies
 * into a BillGroup and back. Reading walks each key, skips JSON nulls and unknown keys, and feeds
 * values into a BillGroup builder. Writing emits all three keys, using JSON null for absent
 * values. The title and description keys are matched and written literally, while the companies
 * key goes through the name map built from Gson's field naming strategy. Delegate adapters are
 * fetched lazily and cached in volatile fields that read and write share.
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

final class CompanyGroupValue extends BillPayCompanyCategory {
  CompanyGroupValue(String title, String description, List<Company> companies) {
    super(title, description, companies);
  }
  public static final class CompanyGroupTypeAdapter extends TypeAdapter<BillGroup> {

    /**
     * Volatile so a delegate stored by one thread is seen by others; each use copies the field
     * into a local first and fills it if still null.
     */
    private volatile TypeAdapter<String> stringAdapter;
    private volatile TypeAdapter<List<Company>> companiesAdapter;
    private final Gson gson;
    /**
     * Maps each declared property name to the JSON key chosen by the naming strategy; here it is
     * consulted only for companies.
     */
    private final Map<String, String> realFieldNames;

    public CompanyGroupTypeAdapter(Gson gson) {
      this.gson = gson;
      List<String> fieldsList = new ArrayList<String>();
      fieldsList.add("title");
      fieldsList.add("description");
      fieldsList.add("companies");
      // Computed once per adapter, so a Gson with a different naming strategy needs its own
      // adapter.
      this.realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(BillPayCompanyCategory.class, fieldsList, gson.fieldNamingStrategy());
    }

    @Override
    @SuppressWarnings("unchecked")
    public BillGroup read(JsonReader jsonReader) throws IOException {
      JsonToken _jsonToken = jsonReader.peek();
      // A top-level JSON null yields null instead of a BillGroup.
      if (_jsonToken == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      BillGroup.Builder _builder = BillGroup.builder();
      while (jsonReader.hasNext()) {
        String _jsonKeyName = jsonReader.nextName();
        _jsonToken = jsonReader.peek();
        // A null value for any key is consumed and ignored, leaving that builder property unset
        // rather than set to null.
        if (_jsonToken == JsonToken.NULL) {
          jsonReader.nextNull();
        } else
        switch (_jsonKeyName) {
            case "title": {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
                }
                _builder.title(stringAdapter.read(jsonReader));
            } break;
            case "description": {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
                }
                _builder.description(stringAdapter.read(jsonReader));
            } break;
            default: {
                // companies is not a case label because its key depends on the naming strategy.
                // Any key that matches neither that name nor the labels above is skipped with
                // skipValue, so parsing continues past it.
                if(realFieldNames.get("companies").equals(_jsonKeyName)) {
                    TypeAdapter<List<Company>> companiesAdapter = this.companiesAdapter;
                    if (companiesAdapter == null) {
                        // TypeToken.getParameterized keeps Company as the element type, which a
                        // plain List.class lookup would lose; the cast is unchecked, hence the
                        // suppression.
                        this.companiesAdapter = companiesAdapter = (TypeAdapter<List<Company>>) this.gson.getAdapter(com.google.gson.reflect.TypeToken.getParameterized(List.class, Company.class));
                    }
                    _builder.companies(companiesAdapter.read(jsonReader));
                } else {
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
    public void write(JsonWriter jsonWriter, BillGroup object) throws IOException {
      // Mirrors read: a null group is written as JSON null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("title");
      BillGroup instance = object;
      // Each of the three keys is always written, with JSON null when the value is absent.
      if (instance.title() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, instance.title());
      }
      jsonWriter.name("description");
      instance = object;
      if (instance.description() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, instance.description());
      }
      // Uses the renamed key so read can find it again; title and description use fixed strings in
      // both directions.
      jsonWriter.name(realFieldNames.get("companies"));
      instance = object;
      if (instance.companies() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<Company>> companiesAdapter = this.companiesAdapter;
        if (companiesAdapter == null) {
          this.companiesAdapter = companiesAdapter = (TypeAdapter<List<Company>>) this.gson.getAdapter(com.google.gson.reflect.TypeToken.getParameterized(List.class, Company.class));
        }
        companiesAdapter.write(jsonWriter, instance.companies());
      }
      jsonWriter.endObject();
    }

  }

}
