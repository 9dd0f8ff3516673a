package com.dorvetec.tigomoney.data.dao.remote

import com.dorvetec.tigomoney.model.ApiException
import com.dorvetec.tigomoney.api.remote.BaseRemote
import com.dorvetec.tigomoney.data.config.NonAuthApi
import com.dorvetec.tigomoney.network.NetworkSwitcher
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider
import io.reactivex.Single
import timber.log.Timber
import java.io.IOException

/**
 * Implementation of StatusService used to call API for retrieving users tigo status.
 *
 * Currently to check a users service status we use one of three methods:
 * 1) verifying header enrichment to retrieve the users enrichment code and sending to the status service.
 * 2) sending the users msisdn directly to the status service along with a verification code.
 * 3) sending the users Tigo ID along with a challenge code to juvo
 *
 */
class RemoteStatusDao(
    servicesProvider: ServiceProvider,
    private val networkSwitcher: NetworkSwitcher
) : BaseRemote(servicesProvider), StatusService {

    override fun getStatusUsingHeaderEnrichment(): Single<StatusResult> {
        // If the switch to the cell network fails, the NetworkSwitchException skips the inner
        // handler and is caught by the outer one, which retries over the current network.
        return networkSwitcher.switchToCellNetwork()
            .andThen(getTigoStatusSingle()
                .onErrorResumeNext {
                    // Only an IOException gets a second attempt over the default network; other
                    // errors pass through unchanged.
                    when (it) {
                        // On an IOException, retry the request over the default network
                        is IOException -> networkSwitcher.switchToDefaultNetwork().andThen(
                            getTigoStatusSingle()
                        )

                        else -> Single.error(it)
                    }
                })
            .onErrorResumeNext {
                // This handler also sees errors from the inner retry, but only
                // NetworkSwitchException is retried again; anything else propagates.
                when (it) {
                    // If there was an exception switching the network
                    // attempt to try using the default network
                    is NetworkSwitcher.NetworkSwitchException -> {
                        Timber.e(it, "Unable switch network to cell")
                        getTigoStatusSingle()
                    }
                    else -> Single.error(it)
                }
            }
            .flatMap {
                // On success the network is restored before the result is emitted, so subscribers
                // see it with the default network active.
                networkSwitcher.switchToDefaultNetwork().andThen(Single.just(it))
            }
            .doFinally(networkSwitcher::blockingSwitchToDefaultNetwork)
            .compose { handleErrors(it, null) }
    }

    /**
     * Fetches the carrier config and the header enrichment code and then uses that code to
     * get Tigo Users Status.
     */
    private fun getTigoStatusSingle(): Single<StatusResult> {
        // Three dependent calls: carrier config, then the enrichment code, then the status lookup
        // with that code.
        return serviceProvider.juvoService
            .flatMap { it.getConfig() }
            .flatMap { serviceConfig ->
                serviceConfig.carrier_config?.run {
                    // A missing carrier_config fails the chain with ApiException code 1 rather
                    // than emitting a result.
                    getHeaderEnrichmentInfo(auth_uri(), api_key(), redirect_uri())
                }
                    ?: Single.error(ApiException(StatusService.CARRIER_CONFIG_UNAVAILABLE_ERROR, "Carrier config is null", null))
            }
            .flatMap { result ->
                getTigoStatusUsingEnrichmentCode(result.code)
            }
    }

    override fun getStatusUsingMsisdn(msisdn: String, verificationCode: String): Single<StatusResult> {
        // Sends JUVO_METHOD, unlike the enrichment flow, which sends TIGO_STATUS_METHOD with a
        // null msisdn.
        return serviceProvider.juvoService
            .flatMap { it.getStatus(msisdn, JUVO_METHOD, verificationCode) }
            .compose { handleErrors(it, null) }
    }

    /**
     * Retrieves the Tigo status of the user identified by the given Tigo ID
     *
     * @param tigoId Tigo ID of the user
     * @param challengeCode challenge code used to confirm the identity
     */
    override fun getTigoStatusUsingTigoId(tigoId: String, challengeCode: String): Single<TigoIdStatusResult> {
        return serviceProvider.juvoService
            .flatMap { it.getStatusUsingTigoIdCode(TIGO_STATUS_METHOD, tigoId, challengeCode) }
            .compose { handleErrors(it, null) }
    }

    /**
     * Uses the header enrichment code to retrieve user Status.
     *
     */
    private fun getTigoStatusUsingEnrichmentCode(code: String?): Single<StatusResult> {
        // A null enrichment code fails with ApiException code 2 without calling the status
        // service.
        return code?.let { validCode ->
            serviceProvider.juvoService
                .flatMap { it.getStatus(null, TIGO_STATUS_METHOD, validCode) }
        } ?: Single.error(ApiException(StatusService.TIGO_ENRICHMENT_INFO_UNAVAILABLE))
    }

    /**
     * Fetches enrichment information.
     *
     * @param authUri uri to retrieve enrichment code
     * @param apiKey Api key for enrichment code service
     * @param redirectUri Redirect uri used in enrichment code service url
     */
    private fun getHeaderEnrichmentInfo(
        authUri: String,
        apiKey: String,
        redirectUri: String
    ): Single<NonAuthApi.ApiStatus> {
        return serviceProvider.juvoService
            .flatMap {
                // authUri is prefixed directly with no separator, so it needs its own trailing
                // slash for a valid path.
                val enrichedUrl = String.format(ENRICHMENT_URL_FORMAT, authUri)
                it.getEnrichedInfo(enrichedUrl, apiKey, redirectUri)
            }
    }

    companion object {
        private const val TIGOID_STATE = "tigoId_oauth"
        private const val JUVO_METHOD = "juvo"
        private const val TIGO_STATUS_METHOD = "oauth"

        private const val ENRICHMENT_URL_FORMAT = "%snet_code?response_type=code&state=msisdn_detected"
    }
}
