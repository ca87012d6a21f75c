package app.player.ui

import android.view.View
import androidx.media3.ui.PlayerView
import androidx.media3.ui.R

/**
 * Kind 0: the player's controller listener; holder is the PlayerView. The other kinds' members
 * stand in CallbackBridgeOtherKinds.kt, out of the build.
 */
class CallbackBridge(val kind: Int,val holder: Any) :
    PlayerView.ControllerVisibilityListener {

    override fun onVisibilityChanged(visibility: Int) {
        if (visibility == View.VISIBLE) {
            // Returns null when the layout has no exo_play_pause view, and then nothing takes
            // focus.
            val btn = (holder as PlayerView).findViewById<View>(R.id.exo_play_pause)
            btn?.requestFocus()
        }

    }
}
