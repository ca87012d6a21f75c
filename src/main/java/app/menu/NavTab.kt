/*
 * Lists the menu's tabs with the text and icon each one shows. The label also serves as the icon's
 * description, and the navigation menu keys its focus requesters by these entries.
 */
package app.menu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.graphics.vector.ImageVector

/** The menu's tabs, in the order the menu shows them. */
enum class NavTab(val label: String, val icon: ImageVector) {
    SEARCH("Search", Icons.Filled.Search),
    /**
     * Live is the tab focused when no tab is selected, and the only tab whose choice keeps
     * playback running.
     */
    LIVE("Live", Icons.Filled.PlayArrow),
    MOVIES("Movies", Icons.Filled.Star),
    SERIES("Series", Icons.Filled.List),
    PROFILE("Profile", Icons.Filled.Person),
    SETTINGS("Settings", Icons.Filled.Settings),
}
