/*
 * Converts place records to and from JSON objects through a Gson streaming adapter nested in a
 * final class whose constructor hands five values to StoreValue. The adapter resolves the JSON
 * names once in its constructor. write emits longitude, latitude, pos_type, pos_name and distance
 * in that order, and read collects them into locals before constructing a LocationImpl. Double and
 * String delegate adapters are fetched from the Gson instance on first use and cached in volatile
 * fields that both directions share.
 */
package com.dorvetec.tigomoney.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Adds no fields of its own; read creates instances of it through the constructor below.
 */
final class LocationImpl extends StoreValue{
    /**
     * Parameter order is longitude, latitude, pos_type, pos_name, distance. read passes its
     * arguments in exactly this order, so swapping the three doubles would compile and silently
     * exchange coordinates.
     */
    LocationImpl(double longitude, double latitude, String pos_type, String pos_name, double distance) {
        super(longitude, latitude, pos_type, pos_name, distance);
    }
    /**
     * A null Place is written as JSON null, and a JSON null is read back as a null Place.
     */
    public static final class LocationAdapter extends TypeAdapter<Place> {

        /**
         * Cached lazily by the first write or read that needs it; a thread that sees null fetches
         * the adapter again and stores it, which only repeats the lookup.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<Double> doubleAdapter;

        private final Gson gson;
        /**
         * Resolved against StoreValue, so the JSON names follow the Gson naming strategy applied
         * to that class.
         */
        private final Map<String, String> realFieldNames;

        public LocationAdapter(Gson gson) {
            ArrayList<String> fields = new ArrayList<String>();
            fields.add("longitude");
            fields.add("latitude");
            fields.add("pos_type");
            fields.add("pos_name");
            fields.add("distance");

            this.gson = gson;
            // Maps each property name to its JSON name under the configured naming strategy
            this.realFieldNames = com.ryanharter.auto.value.gson.internal.Util.renameFields(StoreValue.class, fields, gson.fieldNamingStrategy());
        }


        @Override
        public void write(JsonWriter jsonWriter, Place object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name(realFieldNames.get("longitude"));
            // The three doubles have no null branch and always go through the Double adapter.
            // Gson's default rejects NaN or infinite values unless special floating-point values
            // are enabled on the builder.
            TypeAdapter<Double> doubleAdapter = this.doubleAdapter;
            if (doubleAdapter == null) {
                doubleAdapter = gson.getAdapter(Double.class);
                this.doubleAdapter = doubleAdapter;
            }
            doubleAdapter.write(jsonWriter, object.longitude());
            jsonWriter.name(realFieldNames.get("latitude"));

            TypeAdapter<Double> doubleAdapter1 = this.doubleAdapter;
            if (doubleAdapter1 == null) {
                doubleAdapter1 = gson.getAdapter(Double.class);
                this.doubleAdapter = doubleAdapter1;
            }
            doubleAdapter1.write(jsonWriter, object.latitude());
            jsonWriter.name(realFieldNames.get("pos_type"));
            // Only the two String properties check for null before writing.
            if (object.pos_type() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.pos_type());
            }
            jsonWriter.name(realFieldNames.get("pos_name"));
            if (object.pos_name() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter1 = this.stringAdapter;
                if (stringAdapter1 == null) {
                    stringAdapter1 = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter1;
                }
                stringAdapter1.write(jsonWriter, object.pos_name());
            }
            jsonWriter.name(realFieldNames.get("distance"));
            TypeAdapter<Double> doubleAdapter2 = this.doubleAdapter;
            if (doubleAdapter2 == null) {
                doubleAdapter2 = gson.getAdapter(Double.class);
                this.doubleAdapter = doubleAdapter2;
            }
            doubleAdapter2.write(jsonWriter, object.distance());
            jsonWriter.endObject();
        }


        @Override
        public Place read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // A missing or null coordinate stays 0.0, so an absent longitude reads the same as a
            // real value of 0.
            double longitude = 0;
            double latitude = 0;
            String pos_type = null;
            String pos_name = null;
            double distance = 0;
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // Null values are consumed before matching, so a null token never reaches the
                // unboxing of the Double results below.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                if (realFieldNames.get("longitude").equals(name)) {
                    TypeAdapter<Double> doubleAdapter = this.doubleAdapter;
                    if (doubleAdapter == null) {
                        doubleAdapter = gson.getAdapter(Double.class);
                        this.doubleAdapter = doubleAdapter;
                    }
                    longitude = doubleAdapter.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("latitude").equals(name)) {
                    TypeAdapter<Double> doubleAdapter1 = this.doubleAdapter;
                    if (doubleAdapter1 == null) {
                        doubleAdapter1 = gson.getAdapter(Double.class);
                        this.doubleAdapter = doubleAdapter1;
                    }
                    latitude = doubleAdapter1.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("pos_type").equals(name)) {
                    TypeAdapter<String> stringAdapter = this.stringAdapter;
                    if (stringAdapter == null) {
                        stringAdapter = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter;
                    }
                    pos_type = stringAdapter.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("pos_name").equals(name)) {
                    TypeAdapter<String> stringAdapter1 = this.stringAdapter;
                    if (stringAdapter1 == null) {
                        stringAdapter1 = gson.getAdapter(String.class);
                        this.stringAdapter = stringAdapter1;
                    }
                    pos_name = stringAdapter1.read(jsonReader);
                    continue;
                }
                if (realFieldNames.get("distance").equals(name)) {
                    TypeAdapter<Double> doubleAdapter2 = this.doubleAdapter;
                    if (doubleAdapter2 == null) {
                        doubleAdapter2 = gson.getAdapter(Double.class);
                        this.doubleAdapter = doubleAdapter2;
                    }
                    distance = doubleAdapter2.read(jsonReader);
                    continue;
                }
                // For a name that matches no property, the full value is skipped so the reader
                // stays on the next name.
                jsonReader.skipValue();
            }
            jsonReader.endObject();
            // The arguments follow the constructor's positional order above.
            return new LocationImpl(longitude, latitude, pos_type, pos_name, distance);
        }
    }


}
