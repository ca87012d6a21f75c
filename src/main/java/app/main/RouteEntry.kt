/*
 * Maps a navigation key to the NavEntry that draws its screen. The branches are checked in order:
 * fixed routes are matched by equality and routes with arguments by type. Any other key fails with
 * an error. The callbacks passed in reach the screens unchanged; the only logic added here is a
 * cast and the Login return choice.
 */
package app.main

import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.NavKey
import app.browse.showChannelScreen
import app.settings.SettingsComposables
import app.player.ui.PlayerScreen
import app.setup.personScreen
import app.ui.compose.searchSettingsScreen
import app.ui.compose.servicesScreen
import app.source.sourceSelectScreen
import app.ui.compose.splashScreen
import app.ui.screens.ScreenComposables
import app.ui.screens.MediaInfoScreens
import app.ui.util.MiscHelpers
import app.util.SearchScreen
import app.vod.mediaSettingsScreen
import app.vod.vodBrowseScreen
import com.player.janky.ui.nav.Route

/**
 * The route table: the screen of each route. Top-level screens (Guide, Search, the browse
 * screens, Profile, Settings) get [onBack], which opens the menu; the others get [goBack].
 */
fun routeEntry(
    key: NavKey,
    navigateTop: (Route) -> Unit,
    goBack: () -> Unit,
    onBack: () -> Unit,
    navigate: (Route) -> Unit,
): NavEntry<NavKey> = when {
    // The splash screen reports its next route as an untyped value, which is cast to Route; a
    // value of any other type throws ClassCastException.
    key == Route.Splash -> NavEntry(key) { splashScreen({ navigateTop(it as Route) }, null) }
    key == Route.Guide -> NavEntry(key) { showChannelScreen(navigate, onBack) }
    key == Route.Profile -> NavEntry(key) { MiscHelpers.PlaceholderScreen(onBack) }
    key == Route.SettingsHome -> NavEntry(key) { SettingsComposables.optionsScreen(navigate, onBack) }
    key == Route.TellaDex -> NavEntry(key) { servicesScreen(navigate, goBack, null) }
    key == Route.MediaSettings -> NavEntry(key) { mediaSettingsScreen(goBack, null) }
    // Player, Login, VodBrowse and the detail routes carry arguments, which are read from the
    // smart-cast key.
    key is Route.Player -> NavEntry(key) { PlayerScreen(key.url, goBack, key.skipNextBack) }
    key is Route.Login -> NavEntry(key) {
        // Once the service is added: back where the form was opened from, or on to the guide.
        ScreenComposables.loginScreen(
            { if (key.returnAfterAdd) goBack() else navigateTop(Route.Guide) },
            goBack,
            key.editServiceName,
            null,
        )
    }
    // Search is a top-level screen, so its back action opens the menu instead of popping the
    // stack.
    key == Route.Search -> NavEntry(key) { SearchScreen(navigate, onBack, null) }
    key == Route.SearchSettings -> NavEntry(key) { searchSettingsScreen(goBack, null) }
    key is Route.VodBrowse -> NavEntry(key) { vodBrowseScreen(key.vodType, navigate, onBack, null) }
    // MediaDetail and MediaInfo take the same arguments but draw different screens.
    key is Route.MediaDetail -> NavEntry(key) { MiscHelpers.ItemDetailScreen(key.itemId, key.mediaType, navigate, goBack) }
    key is Route.MediaInfo -> NavEntry(key) { MediaInfoScreens.mediaInfoScreen(key.itemId, key.mediaType, navigate, goBack, null) }
    key is Route.Person -> NavEntry(key) { personScreen(key.personId, navigate, goBack, null) }
    key is Route.SourceSelect -> NavEntry(key) {
        sourceSelectScreen(key.itemId, key.mediaType, key.season, key.episode, navigate, goBack, null)
    }
    else -> error("Unhandled Route: $key")
}
