package app.browse

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/** Sets the layer's scaleX from the progress value, offset by one in mode 1. */
internal class GraphicsLayerUpdater(
    private val scaleFactor: Float,
    private val progress: State<Float>,
    private val mode: Int,
) : (GraphicsLayerScope) -> Unit {
    override operator fun invoke(scope: GraphicsLayerScope) {
        // For example, scaleFactor 2 and progress 0.25 give 0.5 in mode 0 and -1.5 otherwise.
        when (mode) {
            0 -> scope.scaleX = scaleFactor * progress.value
            else -> scope.scaleX = scaleFactor * (progress.value - 1f)
        }
    }
}
