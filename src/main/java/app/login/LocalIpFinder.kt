/*
 * Finds an IPv4 address other devices on the local network could use to reach this one, by
 * scanning interfaces that are up and not loopback.
 */
package app.login

import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections

internal object LocalIpFinder {
    /** First non-loopback IPv4 address of an active, non-loopback interface, or null. */
    @JvmStatic
    fun getLocalIpAddress(): String? {
        // Interfaces and addresses keep enumeration order, so with several active adapters the
        // system's listing order decides the result.
        val addresses =
            Collections
                .list(NetworkInterface.getNetworkInterfaces())
                .filter { it.isUp && !it.isLoopback }
                .flatMap { Collections.list(it.inetAddresses) }
                .filterIsInstance<Inet4Address>()

        return addresses.firstOrNull { !it.isLoopbackAddress }?.hostAddress
    }
}
