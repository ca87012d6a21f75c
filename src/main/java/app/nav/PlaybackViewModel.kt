/*
 * Holds a PlaybackController in a ViewModel and adds no behaviour of its own.
 */
package app.nav

import androidx.lifecycle.ViewModel
import app.vod.playlist.PlaybackController

class PlaybackViewModel(
    val playback: PlaybackController
) : ViewModel()
