/*
 * Builds the callback that moves the shared PlayerView into a given frame and configures it per
 * device: phones hide the controller and toggle play/pause by key, while others keep the
 * controller and refocus its play/pause button whenever it is shown. The view is then stored in
 * the given state.
 */
package app.player.ui

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.MutableState
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.media3.ui.PlayerView
import app.nav.PlaybackViewModel

fun PlaybackViewModel.attachPlayerView(phone: Boolean, playerView: MutableState<PlayerView?>): (FrameLayout) -> Unit = { frame ->

    val view: PlayerView = playback.playerView()

    // move playerView to current frameLayout
    if (view.parent != frame) {
        // A View can have only one parent, so it is detached from its old one before being added
        // here.
        val parent = view.parent as? ViewGroup
        parent?.removeView(view)
        frame.removeAllViews()
        frame.addView(view)
    }
    view.useController = !phone
    view.controllerAutoShow = !phone
    view.controllerHideOnTouch = false
    view.isFocusable = true
    view.isFocusableInTouchMode = true

    if (phone) {
        view.setControllerVisibilityListener(null as PlayerView.ControllerVisibilityListener?)

        view.setOnKeyListener(KeyEventListener(0, this))
    } else {
        view.setOnKeyListener(null)
        // The controller hides after 15 seconds without interaction.
        view.controllerShowTimeoutMs = 15000

        // Ensure transport buttons restore focus when controller becomes visible
        view.setControllerVisibilityListener(
            CallbackBridge(0,view)
        )
    }

    view.post { view.requestFocus() }

    // Store reference for later
    playerView.value = view
}

fun PlaybackViewModel.playerViewEffect(phone: Boolean, playerView: MutableState<PlayerView?>): LifecycleStartStopEffectScope.() -> PlayerViewDisposal = {
    PlayerViewDisposal(this@playerViewEffect, playerView, phone)
}
