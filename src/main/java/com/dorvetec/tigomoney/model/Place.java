package com.dorvetec.tigomoney.model;

import com.dorvetec.tigomoney.util.DistanceFormatter;
import java.util.Locale;

/**
 * Defines a base class for places, and ensures they have both latitudes and
 * longitudes
 */
public abstract class Place {

  public static com.google.gson.TypeAdapter<Place> typeAdapter(com.google.gson.Gson gson) {
    return new LocationImpl.LocationAdapter(gson);
  }

  private String nonApi_displayDistance;

  public abstract String pos_name();

  public abstract String pos_type();

  public abstract double distance();

  public abstract double latitude();

  public abstract double longitude();

  /**
   * The value is formatted on the first call and reused for the life of this instance. Calls from
   * two threads at once may format it twice, but both get the same text.
   */
  public String getDisplayDistance() {
    // formatted once and cached
    if (nonApi_displayDistance == null) {
      nonApi_displayDistance = DistanceFormatter.format(distance());
    }
    return nonApi_displayDistance;
  }

  /**
   * Keeps the first two characters of a name and lower-cases the rest.
   * @param name name to clean
   * @return the cleaned name, or the name itself if it has two characters or fewer
   */
  private static String formatStoreName(String name){
	  // For example, "SUPERMARKET" becomes "SUpermarket". Locale.ENGLISH keeps the result
	  // independent of the device locale. A null name throws.
	  return name.length() > 2 ? name.substring(0, 2) + name.substring(2, name.length()).toLowerCase(Locale.ENGLISH) : name;

  }



}
