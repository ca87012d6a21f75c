package com.player.janky

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Robolectric's ConnectivityManager keeps the network callbacks it is given and never calls them,
 * so WorkManager's "connected" constraint, which every refresh work carries, would never be met.
 * [announce] tells each registered callback that the default network is up and unblocked, as on a
 * TV on its home network.
 */
object OnlineNetwork {
    private val capabilities = intArrayOf(
        NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
        NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
        NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_NOT_METERED,
        NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING, NetworkCapabilities.NET_CAPABILITY_FOREGROUND,
        NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED, NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED,
        NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED,
    )

    fun announce(context: Context) {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return
        val network = manager.activeNetwork ?: return
        val up = ShadowNetworkCapabilities.newInstance()
        capabilities.forEach { shadowOf(up).addCapability(it) }
        shadowOf(up).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        for (callback in shadowOf(manager).networkCallbacks) {
            callback.onCapabilitiesChanged(network, up)
            callback.onBlockedStatusChanged(network, false)
        }
    }
}
