package com.dorvetec.tigomoney.data.dao.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both names are required and non-null in JSON.
 */
@JsonClass(generateAdapter = true)
data class KycData(@Json(name = "first_name")
val firstName: String, @Json(name = "last_name")
val lastName: String)
