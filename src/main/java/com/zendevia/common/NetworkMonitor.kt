/*
 * Tracks whether the device's default network is up and publishes it as a StateFlow. The init
 * block registers a callback on the system connectivity service, and that callback's onAvailable
 * and onLost set the flag that isNetworkAvailable reads.
 */
package com.zendevia.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Listens for network changes defaultly using NetworkCallback
 */
class NetworkMonitor(val context: Context) {

    /**
     * Null if the service lookup yields no ConnectivityManager, in which case no callback is
     * registered and the flag stays false.
     */
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /**
     * Starts false, so readers see no network until the first onAvailable arrives.
     */
    private val _networkAvailableStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val networkAvailableStateFlow: StateFlow<Boolean> = _networkAvailableStateFlow

    private val networkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                _networkAvailableStateFlow.value = true
            }

            override fun onLost(network: Network) {
                _networkAvailableStateFlow.value = false
            }
        }

    private val networkRequest: NetworkRequest =
        NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .build()

    init {
        connectivityManager?.registerDefaultNetworkCallback(networkCallback)
    }

    fun isNetworkAvailable(): Boolean = networkAvailableStateFlow.value
}
