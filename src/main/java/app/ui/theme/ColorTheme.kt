package app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** The app's colours: the dark scheme that MainActivity's theme uses. */
val LocalColorTheme = staticCompositionLocalOf<ColorScheme> { darkColorScheme() }

/** The unfilled part of a progress bar. */
val TrackColor = Color(0x33FFFFFF)
