package app.browse

import kotlinx.coroutines.delay

// Releases the player after a short delay; a failure is ignored.
internal suspend fun releaseAfterDelayCoroutine(player: IjkPlayer) {
    // Cancellation during this 60 ms wait skips the release entirely.
    delay(60)
    runCatching {
        player.release()
    }
}
