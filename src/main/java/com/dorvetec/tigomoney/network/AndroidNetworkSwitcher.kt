/*
 * Binds the app process to a cellular internet network on request and later releases the binding,
 * reporting each outcome through ApiClient.sendNetworkSwitchEvent. switchToCellNetwork registers a
 * network request whose callback binds the process when a cellular network arrives.
 * switchToDefaultNetwork or blockingSwitchToDefaultNetwork later clears the binding and
 * unregisters the callback. While networkCallback is non-null, new switch requests are skipped and
 * the release path has work to do; every access to it holds the instance monitor.
 */
package com.dorvetec.tigomoney.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkRequest
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import com.dorvetec.tigomoney.network.NetworkSwitcher.NetworkSwitchException
import com.dorvetec.tigomoney.session.ApiClient
import com.dorvetec.tigomoney.session.ApiClient.NetworkType
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class AndroidNetworkSwitcher(val background: Scheduler, context: Context) : NetworkSwitcher {

    /**
     * Non-null from registration of a cellular request until it is unregistered or registration
     * fails.
     */
    private var networkCallback: NetworkCallback? = null;

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun bindToNetwork(network: Network): Boolean {
        // Returns whether the process was bound; the result picks the CELL or DEFAULT event in
        // onAvailable.
        return if (SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.bindProcessToNetwork(network)
        } else {
            ConnectivityManager.setProcessDefaultNetwork(network)
        }
    }

    private fun isConnectedToCell(): Boolean {
        return if (SDK_INT >= Build.VERSION_CODES.M) {
            // With no active network, both branches return false.
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?.hasTransport(TRANSPORT_CELLULAR) == true
        } else {
            connectivityManager.activeNetworkInfo?.type == ConnectivityManager.TYPE_MOBILE
        }
    }

    private fun switchToDefault() {
        if (SDK_INT >= Build.VERSION_CODES.M) {
            // Null clears the process binding so traffic follows the system default network, but
            // the callback stays registered.
            connectivityManager.bindProcessToNetwork(null)
        } else {
            ConnectivityManager.setProcessDefaultNetwork(null)
        }
    }

    /**
     * Shares the instance monitor with switchToCellNetwork and blockingSwitchToDefaultNetwork, so
     * a callback thread or a cancellation cannot clear the field while another path reads or sets
     * it.
     */
    @Synchronized
    private fun unregisterNetworkCallBack() {
        networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        networkCallback = null
    }

    override fun switchToCellNetwork(): Completable {
        // Runs on the background scheduler and completes on the main thread. If a network arrives
        // at 3 s, a CELL event is sent and it completes; if none arrives by 5 s, the source is
        // disposed and the fallback sends DEFAULT instead of an error.
        return Completable
            .create { emitter ->
                synchronized(this) {
                    // Completes at once without a request below API 21, when the active network is
                    // already cellular, or while an earlier request is still registered.
                    if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && !isConnectedToCell()
                        && networkCallback == null
                    ) {
                        // Set once a network arrives, so disposal afterwards leaves the callback
                        // registered and the binding in place.
                        var available = false
                        networkCallback = object : NetworkCallback() {
                            override fun onAvailable(network: Network) {
                                ApiClient.sendNetworkSwitchEvent(
                                    if (bindToNetwork(network)) NetworkType.CELL else NetworkType.DEFAULT
                                )
                                available = true
                                emitter.onComplete()
                            }

                            override fun onLost(network: Network) {
                                super.onLost(network)
                                switchToDefault()
                            }

                            override fun onUnavailable() {
                                super.onUnavailable()
                                unregisterNetworkCallBack()
                                emitter.onComplete()
                            }
                        }
                        try {
                            connectivityManager.requestNetwork(
                                NetworkRequest.Builder()
                                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                    .addTransportType(TRANSPORT_CELLULAR)
                                    .build(), networkCallback
                            )
                            // Runs on dispose, including the timeout: a request that never
                            // delivered a network is unregistered so the next call can try again.
                            emitter.setCancellable { if (!available) unregisterNetworkCallBack() }
                        } catch (e: Exception) {
                            emitter.onError(NetworkSwitchException(e))
                            // Cleared because registration failed; otherwise every later call
                            // would see a pending request and skip.
                            networkCallback = null
                        }
                    } else {
                        emitter.onComplete()
                    }
                }
            }
            // On timeout, report the default network and complete
            .timeout(CELL_NETWORK_SEARCH_TIMEOUT_SECONDS, TimeUnit.SECONDS,
                Completable.fromAction { ApiClient.sendNetworkSwitchEvent(NetworkType.DEFAULT) })
            .subscribeOn(background)
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun switchToDefaultNetwork(): Completable {
        return Completable.fromAction { blockingSwitchToDefaultNetwork() }
            .subscribeOn(background)
            .observeOn(AndroidSchedulers.mainThread())
    }

    @Synchronized
    override fun blockingSwitchToDefaultNetwork() {
        // Does nothing unless a request is registered; unregistering last also lets the next
        // switchToCellNetwork call register anew.
        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP && networkCallback != null) {
            switchToDefault()
            ApiClient.sendNetworkSwitchEvent(NetworkType.DEFAULT)
            unregisterNetworkCallBack()
        }
    }

    companion object {
        private const val CELL_NETWORK_SEARCH_TIMEOUT_SECONDS = 5L
    }
}
