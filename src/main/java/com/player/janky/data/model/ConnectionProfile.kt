package com.player.janky.data.model

import kotlinx.serialization.Serializable

/**
 * Each subtype is annotated too, since a sealed hierarchy serializes polymorphically by subclass.
 */
@Serializable
sealed class ConnectionProfile {
    abstract val name: String

    @Serializable
    data class M3u(
        override val name: String = "",
        val playlistUrl: String,
        val epgUrl: String = "",
        val epgOffsetHours: Int = 0,
    ) : ConnectionProfile()

    @Serializable
    data class Xtream(
        override val name: String = "",
        val serverUrl: String,
        val username: String,
        val password: String,
        val epgOffsetHours: Int = 0,
    ) : ConnectionProfile() {
        fun buildStreamUrl(streamId: String, ext: String) =
            "${serverUrl.trimEnd('/')}/movie/$username/$password/$streamId.$ext"
        /**
         * Uses the same slash trimming as buildStreamUrl.
         */
        fun buildPlayerApiUrl() = "${serverUrl.trimEnd('/')}/player_api.php"
    }
}
