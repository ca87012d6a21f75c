/*
 * Restores full volume on the player, then plays the given URL.
 */
package app.player.ui

import app.nav.PlaybackViewModel

suspend fun PlaybackViewModel.playerResetSuspend(url: String) {
    playback.apply {
        player?.volume = 1f
        play(url)
    }
}
