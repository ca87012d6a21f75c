package app.vod.playlist

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/** Owns the app's one player and the one PlayerView that shows it, wherever it is attached. */
class PlaybackController(private val context: Context) {
    var player: ExoPlayer? = null
        private set
    private var view: PlayerView? = null

    /** The stream of the last channel played from the guide, which the player route takes as its url. */
    var lastChannelUrl: String? = null

    /** The item being played, or null once playback has stopped. */
    val currentItem: MediaItem?
        get() = player?.currentMediaItem

    fun playerView(): PlayerView =
        view ?: PlayerView(context).also { created ->
            created.player = obtainPlayer()
            view = created
        }

    fun play(url: String) {
        val exoPlayer = obtainPlayer()
        exoPlayer.setMediaItem(MediaItem.fromUri(url))
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    /** Stops playback and drops the item; the player is kept for the next play. */
    fun stop() {
        player?.stop()
        player?.clearMediaItems()
    }

    private fun obtainPlayer(): ExoPlayer =
        player ?: ExoPlayer.Builder(context).build().also { player = it }
}
