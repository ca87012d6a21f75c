package app.theme

import androidx.compose.ui.graphics.Color

/** The app's accent: focused borders, selected tabs, progress. */
val AccentColor = Color(0xFF4FA3FF)

/** Background of a focused tab in the navigation menu. */
val focusedTabBackground = Color(0x33FFFFFF)
