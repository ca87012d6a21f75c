package app.browse

import kotlinx.coroutines.delay

// Releases the player after a short delay; a failure is ignored.
internal suspend fun releaseAfterDelayCoroutine2(player: IjkPlayer) {
    // Cancelling during this 60 ms wait means release never runs.
    delay(60)
    runCatching {
        player.release()
    }
}
