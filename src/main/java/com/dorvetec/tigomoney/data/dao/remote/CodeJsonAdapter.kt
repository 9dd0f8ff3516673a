/*
 * Converts Code objects to and from JSON objects that have a single code key. fromJson walks the
 * object's names, keeps only code, skips all others, and builds Code once the object is closed.
 * toJson writes the key back through the same nullable string adapter. The options table and the
 * when branches must keep matching indices.
 */
package com.dorvetec.tigomoney.data.dao.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CodeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Code>() {

    private val options: JsonReader.Options =
            JsonReader.Options.of("code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    override fun fromJson(reader: JsonReader): Code {
        // Stays null when the key is absent or holds JSON null; if the key is repeated, the last
        // value wins.
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->                     code = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Code(
                code = code
        )
    }

    override fun toJson(writer: JsonWriter, value: Code?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.endObject()
    }

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(")
        append("Code")
        append(')')
    }
}
