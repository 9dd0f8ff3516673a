/*
 * Reads and writes TokenData as a JSON object with the keys "token" and "plan_type", delegating
 * each string value to a String adapter obtained from the given Moshi. Reading requires both keys
 * with non-null values and skips any other keys, while writing rejects a null TokenData.
 */
package com.dorvetec.tigomoney.data.dao.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for the TokenData object.
 */
class TokenDataJsonAdapter(moshi: Moshi) : JsonAdapter<TokenData>() {

    /**
     * The order here fixes the indices matched below: 0 is "token" and 1 is "plan_type".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "plan_type")
    override fun fromJson(reader: JsonReader): TokenData {
        reader.beginObject()
        var token: String? = null
        var planType: String? = null
        while (reader.hasNext()) {
            // selectName gives -1 for any name not in options; if a key repeats, its later value
            // overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("token", "token", reader)
                1 -> planType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("planType", "plan_type", reader)
                -1 -> {
                    // Skip unknown names and their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared leaves its variable null, so missingProperty is thrown.
        return TokenData(
            token ?: throw Util.missingProperty("token", "token", reader),
            planType ?: throw Util.missingProperty("planType", "plan_type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, data: TokenData?) {
        if (data == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, data.token)
        writer.name("plan_type")
        stringAdapter.toJson(writer, data.planType)
        writer.endObject()
    }

    /**
     * Initialized during construction, so it is ready before fromJson or toJson can run.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "token")

    override fun toString(): String {
        return "GeneratedJsonAdapter(TokenData)"
    }
}
