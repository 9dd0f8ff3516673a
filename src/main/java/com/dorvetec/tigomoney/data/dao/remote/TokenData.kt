/*
 * Holds a required token and plan type, mapped from token and plan_type.
 */
package com.dorvetec.tigomoney.data.dao.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TokenData(@Json(name = "token")
val token: String, @Json(name = "plan_type")
val planType: String)
