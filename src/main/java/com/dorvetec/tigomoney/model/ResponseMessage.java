/*
 * Parcelable value holding a single message string, read from the JSON key message. Both the
 * builder and the Gson type adapter come from LogoutMessage classes, so construction and parsing
 * go through them.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class ResponseMessage implements Parcelable {

  @SerializedName("message")
  public abstract String message();

  public static ResponseMessageBuilder builder() {
    return new LogoutMessageValue.Builder();
  }

  public static TypeAdapter<ResponseMessage> typeAdapter(Gson gson) {
    return new LogoutMessageAdapters.GsonTypeAdapter(gson);
  }

  abstract public static class ResponseMessageBuilder {
    public abstract ResponseMessageBuilder message(String message);
    public abstract ResponseMessage build();
  }
}
