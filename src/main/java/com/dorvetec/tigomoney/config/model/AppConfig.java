/*
 * Maps the remote app configuration JSON, as Gson reads it, into a root object that holds a single
 * carrier_config section. That section carries API and OAuth settings plus a nested object, read
 * from the JSON key "android", with a payload-encryption flag, a PIN public key, minimum and
 * current app versions and an update URL. The shown classes only read values through getters, so
 * every value here comes from deserialization.
 */
package com.dorvetec.tigomoney.config.model;

import com.google.gson.annotations.SerializedName;

public class AppConfig {

   private CarrierConfig carrier_config;

   public CarrierConfig getCarrier_config() {
      return carrier_config;
   }

   public static class CarrierConfig {
      private String api_key;
      private String auth_uri;
      /**
       * Filled from the JSON object named "android", not from a key named appData.
       */
      @SerializedName("android") private AppData appData;
      private String redirect_uri;
      private String tigo_id_client_id;

      public String api_key() {
         return api_key;
      }

      public String auth_uri() {
         return auth_uri;
      }

      public AppData getAppData() {
         return appData;
      }

      public String redirect_uri() {
         return redirect_uri;
      }

      public String tigo_id_client_id() {
         return tigo_id_client_id;
      }
   }

   public static class AppData {
      /**
       * A primitive, so an absent key leaves it false.
       */
      @SerializedName("encrypt_payload") private boolean encryptPayload ;
      @SerializedName("mfs_pin_public_key") private String mfsPinPublicKey ;
      /**
       * Boxed Long, so it and currentAppVersion are null when the key is absent; callers comparing
       * versions must handle null before unboxing.
       */
      @SerializedName("minimum_app_version") private Long minAppVersion ;
      @SerializedName("current_app_version") private Long currentAppVersion ;
      @SerializedName("app_url") private String updateAppUrl;

      public Long getCurrentAppVersion() {
         return currentAppVersion;
      }

      public Long getMinAppVersion() {
         return minAppVersion;
      }

      public String getUpdateAppUrl() {
         return updateAppUrl;
      }

      public boolean isEncryptPayload() {
         return encryptPayload;
      }

      public String mfsPinPublicKey() {
         return mfsPinPublicKey;
      }
   }
}
