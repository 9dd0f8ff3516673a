/*
 * Carries a status string, an optional msisdn and a carrier ID token; TigoIdStatusResult extends
 * it.
 */
package com.dorvetec.tigomoney.data.dao.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class StatusResult(@Json(name = "status")
val status: String, @Json(name = "msisdn")
val msisdn: String?, @field:Json(name = "carrier_id_token")
val carrierIdToken: String)
