/*
 * Reads and writes StatusResult as a JSON object with keys status, msisdn and carrier_id_token.
 * Two string adapters from the same Moshi instance split the work: the non-null one serves status
 * and carrier_id_token, and the nullable one serves msisdn. Parsing fills locals first and checks
 * that required keys are present after endObject.
 */
package com.dorvetec.tigomoney.data.dao.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StatusResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StatusResult>() {

    private val options: JsonReader.Options =
            JsonReader.Options.of("status", "msisdn", "carrier_id_token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
                "status")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "msisdn")

    override fun fromJson(reader: JsonReader): StatusResult {
        var status: String? = null
        var msisdn: String? = null
        var carrierIdToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }

                // msisdn may be absent or null; either way the result carries null.
                1 ->                     msisdn = nullableStringAdapter.fromJson(reader)
                2 -> {
                    carrierIdToken = stringAdapter.fromJson(reader)
                    // A carrier_id_token that is present but null fails here, with an error naming
                    // both the property and the JSON key.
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
        // An absent status or carrier_id_token throws missingProperty; a missing msisdn is
        // allowed.
        return StatusResult(
                status = status ?: throw Util.missingProperty("status", "status", reader),
                msisdn = msisdn,
                carrierIdToken = carrierIdToken ?: throw Util.missingProperty("carrierIdToken",
                        "carrier_id_token", reader)
        )
    }

    /**
     * Writes only the three StatusResult keys, so a TigoIdStatusResult passed here is written
     * without its tigo_oauth fields.
     */
    override fun toJson(writer: JsonWriter, value: StatusResult?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("msisdn")
        nullableStringAdapter.toJson(writer, value.msisdn)
        writer.name("carrier_id_token")
        stringAdapter.toJson(writer, value.carrierIdToken)
        writer.endObject()
    }

    /**
     * 34 = 21 prefix characters + 12 for StatusResult + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(")
        append("StatusResult")
        append(')')
    }
}
