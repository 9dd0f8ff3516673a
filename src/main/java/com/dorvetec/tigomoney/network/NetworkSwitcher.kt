package com.dorvetec.tigomoney.network

import io.reactivex.Completable

/**
 * Cellular switching is best effort: the switch completes without error when no cellular network
 * is found or one is already in use.
 */
interface NetworkSwitcher {
    /**
     * Requests that the system switches to a cellular network with internet
     * capability. The network switch will only occur when the network is
     * available and when no other network is in the process of being switched.
     */
    fun switchToCellNetwork():Completable

    /**
     * Switch to default network. This resets the binding caused when switching the cellular network
     * and needs to be executed once the API calls that requires cellular network have finished.
     */
    fun switchToDefaultNetwork():Completable

    /**
     * Switch back to default network like switchToDefaultNetwork but blocking.
     */
    fun blockingSwitchToDefaultNetwork()

    /**
     * Wraps any failure raised while requesting the cellular network, so callers can tell a switch
     * failure from other errors.
     */
    class NetworkSwitchException(cause: Throwable) : Throwable(cause)
}
