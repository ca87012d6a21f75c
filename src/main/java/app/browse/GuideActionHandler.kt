package app.browse

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.flow.update

/**
 * Kind 0 moves the shared player view into the given container;
 * any other kind toggles the given service name in the owner's set.
 */
internal class GuideActionHandler(
    private val owner: BrowseViewModel,
    private val kind: Int,
) : (Any?) -> Any? {
    override operator fun invoke(input: Any?): Any = when (kind) {
        0 -> run {
            val frame = input as FrameLayout
            val view: PlayerView = owner.playback.playerView()
            // Skips the move when already attached here, so the view isn't rebuilt.
            if (view.parent != frame) {
                (view.parent as? ViewGroup)?.removeView(view)
                frame.removeAllViews()
                frame.addView(view)
            }
            view.useController = false
        }
        else -> {
            val serviceName = input as String
            // update may rerun this lambda on contention, so it must stay side-effect free.
            owner.channelsFlow.update { current ->
                if (serviceName in current) {
                    current - serviceName
                } else {
                    current + serviceName
                }
            }
        }
    }
}
