/*
 * Saves a service with a movie catalogue against stub servers, then renders the movie info route
 * for id 2001 on its own. It checks the stub's title, details line, plot and cast. It then sends
 * OK to the activity and expects exactly one pushed route: the player on the movie's Xtream URL.
 * Pushed routes are collected by the fifth `routeEntry` callback.
 */
package com.player.janky.details

import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import app.di.MainComponent
import app.main.routeEntry
import app.stream.MediaType
import com.player.janky.MainActivity
import com.player.janky.ui.nav.Route
import com.player.janky.vod.saveServiceWithCatalogue
import dagger.hilt.EntryPoints
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServers

/** Movie info (issue 15): a catalogue movie's details, and Play, on a TV-sized screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class MediaInfoTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Waits up to 20 s; `substring` lets a caller match part of a text.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aMoviesInfoShowsItsDetailsAndPlayOpensItsXtreamStream() {
        // `use` closes the stub servers even when an assertion fails.
        StubServers.start().use { stubs ->
            val component = EntryPoints.get(rule.activity.application, MainComponent::class.java)
            // `runBlocking` makes the service and catalogue be saved before the screen reads them.
            runBlocking { saveServiceWithCatalogue(rule.activity, component, stubs.iptvUrl, MediaType.MOVIE) }

            // OK on a movie in the Movies tab pushes this route (MoviesTabTest); the route table
            // shows its screen.
            val opened = mutableListOf<Route>()
            rule.runOnUiThread { rule.activity.window.decorView.requestFocusFromTouch() }
            rule.activity.setContent {
                MaterialTheme(colorScheme = darkColorScheme()) {
                    // Only the fifth callback records routes; the other three are no-ops.
                    routeEntry(Route.MediaInfo("2001", "MOVIE"), {}, {}, {}, { opened += it }).Content()
                }
            }

            // TMDB's title, year, rating, runtime and plot, and its cast.
            waitForText("The Stub Heist")
            // The exact string, including the separator spacing, must match.
            rule.onNodeWithText("2019  ·  ★ 7.4  ·  118 min").assertExists()
            rule.onNodeWithText("A crew plans one last job on a bank that does not exist.").assertExists()
            rule.onNodeWithText("Ava Stone").assertExists()
            rule.onNodeWithText("Mara Quinn").assertExists()

            // Play has the focus: OK opens the player on the movie's Xtream stream.
            rule.runOnUiThread {
                // OK is a down and an up event, sent on the UI thread to the focused Play button.
                rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
                rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
            }
            rule.waitUntil(10_000) { opened.isNotEmpty() }
            // Comparing the whole list means exactly one route was pushed. The URL is built as
            // base/movie/user/password/id.extension.
            assertEquals(listOf<Route>(Route.Player("${stubs.iptvUrl}/movie/demo/demo123/2001.mkv", false)), opened)
        }
    }
}
