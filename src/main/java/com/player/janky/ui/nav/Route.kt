/*
 * Declares the navigation keys for the app's screens as serializable objects and data classes
 * nested inside the sealed Route interface. Screens without arguments are data objects, while
 * screens that need input carry it as constructor properties, so those values travel with the key
 * when it is serialized.
 */
package com.player.janky.ui.nav

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable
import navigation.Destination

sealed interface Route : NavKey {
    @Serializable
    data object TellaDex : Destination

    @Serializable
    data object Guide : Destination

    @Serializable
    data class Login(val returnAfterAdd: Boolean = false, val editServiceName: String? = null) : Destination

    @Serializable
    data class MediaDetail(val itemId: String, val mediaType: String) : Destination

    @Serializable
    data class MediaInfo(val itemId: String, val mediaType: String) : Destination

    @Serializable
    data object MediaSettings : Destination

    @Serializable
    data class Multiview(val channelId: String) : Destination

    @Serializable
    data class Person(val personId: Int) : Destination

    @Serializable
    data class Player(
        val url: String,
        val skipNextBack: Boolean = false,
    ) : Destination

    @Serializable
    data object Profile : Destination

    @Serializable
    data object Search : Destination

    @Serializable
    data object SearchSettings : Destination

    @Serializable
    data class ServiceVodDetail(val itemId: String) : Destination

    @Serializable
    data object SettingsHome : Destination

    /**
     * season and episode default to null, so a key built with only itemId and mediaType carries
     * neither.
     */
    @Serializable
    data class SourceSelect(
        val itemId: String,
        val mediaType: String,
        val season: Int? = null,
        val episode: Int? = null,
    ) : Destination

    @Serializable
    data object Splash : Destination

    @Serializable
    data class VodBrowse(val vodType: String) : Destination
}
