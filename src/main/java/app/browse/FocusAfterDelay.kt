package app.browse

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Requests focus after a short delay so the target is attached first; failures are ignored.
fun focusAfterDelay(focusRequester: FocusRequester): suspend CoroutineScope.() -> Unit = {
    delay(50L)
    runCatching { focusRequester.requestFocus() }
}
