/*
 * Reads and writes TigoIdStatusResult as a five-key JSON object: four required strings and an
 * optional msisdn. It repeats the StatusResult parsing rules rather than reusing that adapter, so
 * a change to a shared key must be made in both. fromJson records each key in a local and skips
 * unknown names. Only after endObject does it check that every required key appeared, then it
 * calls the constructor, which forwards the shared fields to StatusResult.
 */
package com.dorvetec.tigomoney.data.dao.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TigoIdStatusResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TigoIdStatusResult>() {

    /**
     * Indices 0 to 4 follow this order and select the when branches in fromJson; reordering here
     * without reordering those branches assigns values to the wrong fields.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("status", "msisdn", "tigo_oauth_expires_at", "tigo_oauth_token",
            "carrier_id_token")

    /**
     * One non-null adapter serves status, both oauth keys and carrier_id_token.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
                "status")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "msisdn")

    override fun fromJson(reader: JsonReader): TigoIdStatusResult {
        var status: String? = null
        var msisdn: String? = null
        var tigoOathExpiresAt: String? = null
        var tigoOathToken: String? = null
        var carrierIdToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"status":"s","extra":1,...} the extra key returns -1, and its name and value
            // are skipped, leaving the reader at the next key.
            when (reader.selectName(options)) {
                0 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }

                1 ->                     msisdn = nullableStringAdapter.fromJson(reader)
                2 -> {
                    // The expiry stays a raw string; no date parsing happens here.
                    tigoOathExpiresAt = stringAdapter.fromJson(reader)
                    if (tigoOathExpiresAt == null) {
                        throw Util.unexpectedNull("tigoOathExpiresAt", "tigo_oauth_expires_at", reader)
                    }
                }

                3 -> {
                    tigoOathToken = stringAdapter.fromJson(reader)
                    if (tigoOathToken == null) {
                        throw Util.unexpectedNull("tigoOathToken", "tigo_oauth_token", reader)
                    }
                }

                4 -> {
                    carrierIdToken = stringAdapter.fromJson(reader)
                    if (carrierIdToken == null) {
                        throw Util.unexpectedNull("carrierIdToken", "carrier_id_token", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If tigo_oauth_token is absent, missingProperty is thrown for it even when every other
        // key parsed. Arguments are checked left to right, so when several keys are missing,
        // status is reported first.
        return TigoIdStatusResult(
                status = status ?: throw Util.missingProperty("status", "status", reader),
                msisdn = msisdn,
                tigoOathExpiresAt = tigoOathExpiresAt ?: throw Util.missingProperty("tigoOathExpiresAt",
                        "tigo_oauth_expires_at", reader),
                tigoOathToken = tigoOathToken ?: throw Util.missingProperty("tigoOathToken",
                        "tigo_oauth_token", reader),
                carrierIdToken = carrierIdToken ?: throw Util.missingProperty("carrierIdToken",
                        "carrier_id_token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TigoIdStatusResult?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("msisdn")
        nullableStringAdapter.toJson(writer, value.msisdn)
        writer.name("tigo_oauth_expires_at")
        stringAdapter.toJson(writer, value.tigoOathExpiresAt)
        writer.name("tigo_oauth_token")
        stringAdapter.toJson(writer, value.tigoOathToken)
        writer.name("carrier_id_token")
        stringAdapter.toJson(writer, value.carrierIdToken)
        writer.endObject()
    }

    /**
     * 40 = 21 prefix characters + 18 for TigoIdStatusResult + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("TigoIdStatusResult")
        append(')')
    }
}
