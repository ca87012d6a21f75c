package app.nav

import androidx.lifecycle.ViewModel
import app.playback.PlaybackSource

/**
 * Holds the playback source for as long as the ViewModel lives and adds nothing else.
 */
class PlaybackViewModel(
    val playback: PlaybackSource
) : ViewModel()
