/*
 * Builds the overlay menu: a scrim that dims the screen and dismisses the menu, a pill-shaped row
 * of tabs, and the route change a chosen tab causes. NavigationMenu keeps one focus requester per
 * tab and moves focus to the selected tab. Every tab click goes through one handler that dismisses
 * the menu, stops playback unless the tab is Live, and then calls selectTab. Each NavItem tracks
 * its own focus to choose its colours.
 */
package app.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import app.menu.NavTab
import app.nav.PlaybackViewModel
import app.theme.focusedTabBackground
import com.player.janky.ui.nav.Route

/**
 * Used by both the bar and every item, so the focus and selection fills follow the bar's rounded
 * ends. Rounding of 50 percent makes each end a full semicircle.
 */
private val tabShape = RoundedCornerShape(50)

/** Dims the screen behind the menu; a click on it closes the menu. */
@Composable
fun MenuScrim(onDismiss: () -> Unit) {
    // Passing this source with a null indication keeps a click from drawing a ripple over the
    // whole screen.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.55f), RectangleShape)
            .clickable(interactionSource, null, onClick = onDismiss)
    )
}

/**
 * The tab bar: Search, then Live, Movies and Series with their labels, then Profile and Settings.
 * Choosing a tab closes the menu, stops playback unless the tab is Live, and shows the tab's route.
 */
@Composable
fun NavigationMenu(
    selectedTab: NavTab?,
    playbackViewModel: PlaybackViewModel,
    currentRoute: Route?,
    backStack: MutableList<NavKey>,
    onDismiss: () -> Unit,
) {
    // Built once with an entry for every NavTab, so each getValue call below finds a requester.
    val requesters = remember { NavTab.entries.associateWith { FocusRequester() } }
    LaunchedEffect(selectedTab) {
        // Runs again each time selectedTab changes; when no tab is selected, focus goes to Live.
        requesters.getValue(selectedTab ?: NavTab.LIVE).requestFocus()
    }
    // The menu is dismissed first, so it closes even when the tab's route is already current and
    // selectTab changes nothing.
    val onSelect: (NavTab) -> Unit = { tab ->
        onDismiss()
        if (tab != NavTab.LIVE) playbackViewModel.playback.stop()
        selectTab(tab, currentRoute, backStack)
    }
    Row(
        modifier = Modifier
            .background(Color.Black, tabShape)
            .border(BorderStroke(1.dp, Color.White.copy(alpha = 0.12f)), tabShape)
            .onPreviewKeyEvent { event ->
                // Back or Menu on the bar closes it.
                val closes = event.key == Key.Back || event.key == Key.Menu
                // Only the key-up closes the menu. Both key-down and key-up return true, so
                // neither event reaches the screen behind.
                if (closes && event.type == KeyEventType.KeyUp) onDismiss()
                closes
            }
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Search, Profile and Settings are icon-only. Live, Movies and Series carry labels and get
        // wider padding.
        NavItem(NavTab.SEARCH, selectedTab == NavTab.SEARCH, requesters.getValue(NavTab.SEARCH), false, onSelect)
        Spacer(Modifier.width(4.dp))
        for (tab in listOf(NavTab.LIVE, NavTab.MOVIES, NavTab.SERIES)) {
            NavItem(tab, selectedTab == tab, requesters.getValue(tab), true, onSelect)
        }
        Spacer(Modifier.width(4.dp))
        NavItem(NavTab.PROFILE, selectedTab == NavTab.PROFILE, requesters.getValue(NavTab.PROFILE), false, onSelect)
        NavItem(NavTab.SETTINGS, selectedTab == NavTab.SETTINGS, requesters.getValue(NavTab.SETTINGS), false, onSelect)
    }
}

/** Shows [tab]'s route: pushed unless already current; Movies and Series replace one another. */
fun selectTab(tab: NavTab, current: Route?, backStack: MutableList<NavKey>) {
    val route = when (tab) {
        NavTab.SEARCH -> Route.Search
        NavTab.LIVE -> Route.Guide
        NavTab.MOVIES -> Route.VodBrowse("MOVIE")
        NavTab.SERIES -> Route.VodBrowse("SERIES")
        NavTab.PROFILE -> Route.Profile
        NavTab.SETTINGS -> Route.SettingsHome
    }
    // The check uses route equality. Example: with VodBrowse("MOVIE") current, choosing Movies
    // adds nothing, while choosing Series replaces the top entry with VodBrowse("SERIES"), so the
    // stack does not grow.
    if (current == route) return
    if (route is Route.VodBrowse && current is Route.VodBrowse) {
        // This overwrites the top entry, so backStack must not be empty here.
        backStack[backStack.lastIndex] = route
    } else {
        backStack.add(route)
    }
}

@Composable
private fun NavItem(
    tab: NavTab,
    selected: Boolean,
    focusRequester: FocusRequester,
    withLabel: Boolean,
    onSelect: (NavTab) -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    // Focus outranks selection: a focused tab gets the focus fill even when it is selected.
    val background = when {
        focused -> focusedTabBackground
        selected -> Color.White.copy(alpha = 0.16f)
        else -> Color.Transparent
    }
    // Items that are neither focused nor selected draw their icon and label at 80 percent opacity.
    val content = if (focused || selected) Color.White else Color.White.copy(alpha = 0.80f)
    Row(
        modifier = Modifier
            .background(background, tabShape)
            .focusRequester(focusRequester)
            .onFocusChanged { focused = it.isFocused }
            .clickable { onSelect(tab) }
            .padding(horizontal = if (withLabel) 18.dp else 10.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Icon-only items use a 20 dp icon and labelled items an 18 dp one. The label is always
        // passed as the icon's content description.
        Icon(tab.icon, tab.label, Modifier.size(if (withLabel) 18.dp else 20.dp), tint = content)
        if (withLabel) Text(tab.label, color = content)
    }
}
