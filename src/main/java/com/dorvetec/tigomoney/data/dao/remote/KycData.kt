/*
 * Holds a person's first and last name, mapped to first_name and last_name under both Moshi and
 * Gson annotations.
 */
package com.dorvetec.tigomoney.data.dao.remote

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KycData(@Json(name = "first_name")
@field:SerializedName("first_name")
val firstName: String, @Json(name = "last_name")
@field:SerializedName("last_name")
val lastName: String)
