package app.player.ui

import android.view.KeyEvent
import android.view.View
import app.nav.PlaybackViewModel

/**
 * kind selects the behaviour and the cast of holder: 0 is the player's PlaybackViewModel; the
 * guide rows' kinds stand in GuideRowKeys.kt. A mismatched pair throws ClassCastException.
 */
class KeyEventListener(val kind: Int,val holder: Any) : View.OnKeyListener {

    override fun onKey(view: View?,keyCode: Int,event: KeyEvent): Boolean {
        when(kind) {
            0 -> {
                // Key-up events are not consumed.
                if (event.action != KeyEvent.ACTION_DOWN) return false
                val key = event.keyCode

                if (key == KeyEvent.KEYCODE_DPAD_CENTER
                    || key == KeyEvent.KEYCODE_ENTER
                    || key == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                ) {
                    holder as PlaybackViewModel

                    val exoPlayer = holder.playback.player

                    if (exoPlayer != null) {
                        exoPlayer.playWhenReady = !exoPlayer.playWhenReady
                    }

                    // Consumed even with no player, so the key does nothing else.
                    return true
                }
                return false
            }
            // Kinds 1 and 2 (the guide rows) stand in GuideRowKeys.kt with the RecyclerView guide.
            else -> return false
        }
    }
}
