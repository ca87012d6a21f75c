package app.player.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult
import androidx.media3.ui.PlayerView
import app.nav.PlaybackViewModel

/**
 * Runs when the player screen stops or leaves: the shared PlayerView drops the listener that
 * [attachPlayerView] gave it, and [playerView] is cleared so the view is attached afresh.
 */
class PlayerViewDisposal(
    private val controller: PlaybackViewModel,
    private val playerView: MutableState<PlayerView?>,
    private val phone: Boolean,
) : LifecycleStopOrDisposeEffectResult {

    override fun runStopOrDisposeEffect() {
        // Nothing was attached when the screen leaves before its first frame.
        if (playerView.value == null) return
        val view = controller.playback.playerView()
        if (phone) {
            view.setOnKeyListener(null)
        } else {
            view.setControllerVisibilityListener(null as PlayerView.ControllerVisibilityListener?)
        }
        playerView.value = null
    }
}
