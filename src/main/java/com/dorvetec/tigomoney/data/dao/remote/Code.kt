/*
 * Holds one optional string read from or written to the JSON key code.
 */
package com.dorvetec.tigomoney.data.dao.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Code(@Json(name = "code")
val code: String?)
