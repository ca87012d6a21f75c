package app.browse

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

/** Stores the current time every ten seconds. */
internal suspend fun pollTimeCoroutine(nowMs: MutableLongState) {
    // Loops until cancelled; the delay is the cancellation point.
    while (true) {
        nowMs.longValue = System.currentTimeMillis()
        delay(10_000L)
    }
}
