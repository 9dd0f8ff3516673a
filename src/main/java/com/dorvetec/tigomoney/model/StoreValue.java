/*
 * Immutable Place value holding a point of sale's coordinates, type, name and distance, and
 * returning each one from its matching accessor.
 */
package com.dorvetec.tigomoney.model;

/**
 * Immutable Place value; the field names are the ones the Gson adapter renames.
 */
abstract class StoreValue extends Place {
    private final double longitude;
    private final double latitude;
    private final String pos_type;
    private final String pos_name;
    private final double distance;

    /**
     * The constructor takes longitude before latitude, so positional callers must pass them in
     * that order, for example (lon, lat, type, name, distance).
     */
    StoreValue(double longitude, double latitude, String pos_type, String pos_name, double distance) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.pos_type = pos_type;
        this.pos_name = pos_name;
        this.distance = distance;
    }

    @Override
    public String pos_name() {
        return pos_name;
    }

    @Override
    public String pos_type() {
        return pos_type;
    }

    @Override
    public double distance() {
        return distance;
    }

    @Override
    public double latitude() {
        return latitude;
    }

    @Override
    public double longitude() {
        return longitude;
    }
}
