/*
 * Wraps a carrier's unique identifier and reads it out of a JWT. getCarrierJwt splits the token on
 * dots, decodes the second segment as URL-safe Base64 and parses the UTF-8 JSON with the shared
 * Gson. Instances and the Gson adapter come from UniqueIdentifierValue.
 */
package com.dorvetec.tigomoney.model;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.dorvetec.tigomoney.util.GsonProvider;

import java.io.UnsupportedEncodingException;

public abstract class CarrierToken {

  @SerializedName("uniqueIdentifier")
  public abstract String uniqueIdentifier();

  public static CarrierToken create(String token){
    return new UniqueIdentifierValue(token);
  }

  public static CarrierToken getCarrierJwt(String jwt) throws UnsupportedEncodingException {
    String[] split = jwt.split("\\."); /* payload */
    byte[] data = android.util.Base64.decode(split[1], Base64.URL_SAFE);
    String text = new String(data, "UTF-8");
    return GsonProvider.get().fromJson(text, CarrierToken.class);
  }


  public static TypeAdapter<CarrierToken> typeAdapter(Gson gson) {
    return new UniqueIdentifierValue.TypeAdapter(gson);
  }

}
