/*
 * Extends StatusResult with an OAuth token and its expiry string; status, msisdn and
 * carrierIdToken are plain parameters handed to the parent constructor.
 */
package com.dorvetec.tigomoney.data.dao.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TigoIdStatusResult(@Json(name = "status")
status: String, @Json(name = "msisdn")
msisdn: String?, @field:Json(name = "tigo_oauth_expires_at")
val tigoOathExpiresAt: String, @field:Json(name = "tigo_oauth_token")
val tigoOathToken: String, @Json(name = "carrier_id_token")
carrierIdToken: String) : StatusResult(status, msisdn, carrierIdToken)
