/*
 * Filters Back and Escape key events while enabledState is true, returning true to consume an
 * event and false to pass it on. A fresh key-down clears the flag and passes, repeated key-downs
 * are consumed, and a key-up is consumed and clears the flag; once the flag is cleared, every
 * event passes.
 */
package app.vod.playlist

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class BackKeyGuard(
    private val enabledState: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (!enabledState.value) return false

        if (!event.isBackKey()) return false

        when (event.type) {
            KeyEventType.KeyDown -> {
                if (event.nativeKeyEvent.repeatCount == 0) {
                    enabledState.value = false
                    return false
                }
            }

            KeyEventType.KeyUp -> {
                enabledState.value = false
            }
        }

        return true
    }

    private fun KeyEvent.isBackKey(): Boolean =
        key == Key.Back ||
            key == Key.Escape
}
