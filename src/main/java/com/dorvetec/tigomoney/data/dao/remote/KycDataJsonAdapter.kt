/*
 * Reads and writes KycData as a JSON object with required first_name and last_name strings.
 * fromJson collects each field into a nullable local and rejects an explicit null at once. It
 * rejects an absent key only after the whole object is consumed, so key order does not matter.
 */
package com.dorvetec.tigomoney.data.dao.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KycDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KycData>() {

    private val options: JsonReader.Options =
            JsonReader.Options.of("first_name", "last_name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
                "firstName")

    override fun fromJson(reader: JsonReader): KycData {
        var firstName: String? = null
        var lastName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, so 0 is first_name and 1 is
            // last_name; unknown keys give -1.
            when (reader.selectName(options)) {
                0 -> {
                    firstName = stringAdapter.fromJson(reader)
                    if (firstName == null) {
                        throw Util.unexpectedNull("firstName", "first_name", reader)
                    }
                }

                1 -> {
                    lastName = stringAdapter.fromJson(reader)
                    if (lastName == null) {
                        throw Util.unexpectedNull("lastName", "last_name", reader)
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
        // For input {"first_name":"x"} the loop ends with lastName null, so missingProperty is
        // thrown for last_name.
        return KycData(
                firstName = firstName ?: throw Util.missingProperty("firstName", "first_name",
                        reader),
                lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: KycData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("first_name")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value.lastName)
        writer.endObject()
    }

    /**
     * Capacity 29 is the exact length: 21 characters of prefix, 7 for KycData and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(")
        append("KycData")
        append(')')
    }
}
