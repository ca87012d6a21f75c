package app.player.ui

import android.content.res.Configuration
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.ui.PlayerView
import app.nav.PlaybackViewModel

/**
 * The full-screen player: plays [url] in the app's shared PlayerView. On a TV the controller shows
 * with its play/pause button focused; elsewhere OK, Enter and Play/Pause toggle playback through
 * [KeyEventListener]. Back calls [onBack]; with [skipNextBack] the first Back is swallowed.
 */
@Composable
fun PlayerScreen(
    url: String,
    onBack: () -> Unit,
    skipNextBack: Boolean,
    modifier: Modifier = Modifier,
    controller: PlaybackViewModel = viewModel(),
) {
    val uiModeType = LocalConfiguration.current.uiMode and Configuration.UI_MODE_TYPE_MASK
    val phone = uiModeType != Configuration.UI_MODE_TYPE_TELEVISION
    val playerView = remember { mutableStateOf<PlayerView?>(null) }
    var skipBack by remember(url) { mutableStateOf(skipNextBack) }

    LaunchedEffect(url) { controller.playerResetSuspend(url) }
    LifecycleStartEffect(phone, playerView, effects = controller.playerViewEffect(phone, playerView))
    BackHandler {
        if (skipBack) skipBack = false else onBack()
    }
    val attach = remember(phone) { controller.attachPlayerView(phone, playerView) }
    AndroidView(
        factory = { context -> FrameLayout(context) },
        modifier = modifier.fillMaxSize().background(Color.Black),
        // Reading playerView attaches the view again once a stop has cleared it.
        update = { frame -> if (playerView.value == null) attach(frame) },
    )
}
