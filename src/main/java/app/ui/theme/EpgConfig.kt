package app.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The guide grid's scale: [minuteWidth] dp per minute (grid and ruler), the width left of the
 * programmes ([channelColumnWidth]: groups and channel names) and the time the ruler spans.
 */
data class EpgConfig(
    val minuteWidth: Int = 6,
    val channelColumnWidth: Dp = 440.dp,
    val visibleMillis: Long = 3 * 60 * 60 * 1000L,
)

val LocalEpgConfig = staticCompositionLocalOf { EpgConfig() }
