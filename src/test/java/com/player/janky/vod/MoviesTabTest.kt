package com.player.janky.vod

import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation3.runtime.NavKey
import app.di.MainComponent
import app.main.routeEntry
import app.main.selectTab
import app.menu.NavTab
import app.stream.MediaType
import com.player.janky.MainActivity
import com.player.janky.ui.nav.Route
import dagger.hilt.EntryPoints
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServers

/** The Movies tab (issue 13) on a saved Xtream service whose movies the refresh has fetched, on a TV-sized screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class MoviesTabTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun waitForText(text: String, substring: Boolean = false) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun moviesTabShowsTheServicesMoviesAndOpensTheFocusedOne() {
        StubServers.start().use { stubs ->
            val component = EntryPoints.get(rule.activity.application, MainComponent::class.java)
            runBlocking { saveServiceWithCatalogue(rule.activity, component, stubs.iptvUrl, MediaType.MOVIE) }

            // The menu's Movies tab pushes its route; the route table shows its screen. (With a
            // saved service the navigation host goes from Splash to Guide, not in the table yet.)
            val backStack = mutableListOf<NavKey>(Route.Profile)
            selectTab(NavTab.MOVIES, Route.Profile, backStack)
            val opened = mutableListOf<Route>()
            // A TV has no touch mode (Robolectric starts in it), so D-pad focus lands on the cards.
            rule.runOnUiThread { rule.activity.window.decorView.requestFocusFromTouch() }
            rule.activity.setContent {
                MaterialTheme(colorScheme = darkColorScheme()) {
                    routeEntry(backStack.last(), {}, {}, {}, { opened += it }).Content()
                }
            }

            waitForText("EN | Night Harbor (2021)")
            waitForText("EN | The Stub Heist (2019) 1080p")
            waitForText("Paper Lanterns [4K]")
            // The first item takes the focus; after a short pause its TMDB details fill the left pane.
            waitForText("Mystery")
            waitForText("104 min", substring = true)

            // "P" in the letter index brings Paper Lanterns into focus, and its details follow.
            rule.onNodeWithText("P").performClick()
            waitForText("131 min", substring = true)
            rule.onNodeWithText("Drama").assertExists()

            rule.runOnUiThread {
                rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
                rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
            }
            rule.waitForIdle()
            assertEquals(listOf<Route>(Route.MediaInfo("2003", "MOVIE")), opened)
        }
    }
}
