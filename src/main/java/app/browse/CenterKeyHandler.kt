/*
 * Handles the centre D-pad key as a key-event callback, turning a press held for 500 ms into
 * opening the player on the last played channel. The first KeyDown starts a delayed coroutine in
 * the given scope, and KeyUp cancels it. If the delay finished first, the release is consumed. The
 * caller supplies longPressFired and longPressJob so they outlive a rebuilt handler.
 */
package app.browse

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.player.janky.ui.nav.Route
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CenterKeyHandler(
    private val dialogOpen: Boolean,
    private val scope: CoroutineScope,
    private val longPressFired: MutableState<Boolean>,
    private val longPressJob: MutableState<Job?>,
    private val viewModel: BrowseViewModel,
    private val onNavigate: (Route) -> Unit
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        if (event.key != Key.DirectionCenter) {
            return false
        }
        // dialogOpen is fixed when the handler is built, so the key passes through while a dialog
        // is open.
        if (dialogOpen) {
            return false
        }
        var handled = false
        when (event.type) {
            KeyEventType.KeyDown -> {
                // Auto-repeat KeyDown events have a repeatCount above zero and are ignored, so
                // holding the key does not restart the timer.
                if (event.nativeKeyEvent.repeatCount == 0) {
                    longPressFired.value = false
                    longPressJob.value?.cancel()
                    longPressJob.value = scope.launch {
                        delay(500L)
                        longPressFired.value = true
                        // A long press reopens the last played channel
                        val lastChannelUrl = viewModel.session.lastChannelUrl
                        if (lastChannelUrl != null && !lastChannelUrl.isBlank()) {
                            onNavigate(Route.Player(lastChannelUrl, true))
                        }
                    }
                }
            }
            KeyEventType.KeyUp -> {
                longPressJob.value?.cancel()
                longPressJob.value = null
                // Swallow the release that ended a long press
                if (longPressFired.value) {
                    longPressFired.value = false
                    handled = true
                }
            }
        }
        // KeyDown always returns false, so the press still reaches other handlers.
        return handled
    }
}
