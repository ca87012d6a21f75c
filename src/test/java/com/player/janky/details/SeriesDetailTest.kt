package com.player.janky.details

import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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

/** Series detail (issue 14): seasons and episodes from TMDB, episodes played from the Xtream service. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class SeriesDetailTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun waitForText(text: String, substring: Boolean = false) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    private fun pressOk() = rule.runOnUiThread {
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
    }

    @Test
    fun aSeriesShowsItsSeasonsAndEpisodesAndOkPlaysTheFocusedEpisode() {
        StubServers.start().use { stubs ->
            val component = EntryPoints.get(rule.activity.application, MainComponent::class.java)
            runBlocking { saveServiceWithCatalogue(rule.activity, component, stubs.iptvUrl, MediaType.SERIES) }

            // OK on a series in the Series tab pushes this route; the route table shows its screen.
            val opened = mutableListOf<Route>()
            rule.runOnUiThread { rule.activity.window.decorView.requestFocusFromTouch() }
            rule.activity.setContent {
                MaterialTheme(colorScheme = darkColorScheme()) {
                    routeEntry(Route.MediaDetail("3001", "SERIES"), {}, {}, {}, { opened += it }).Content()
                }
            }

            // The header, the TMDB seasons, and season 1's episodes; the first one takes the focus
            // and, after a pause, the header names it.
            waitForText("Stub Station")
            waitForText("Season 1")
            rule.onNodeWithText("Season 2").assertExists()
            waitForText("1. Pilot")
            rule.onNodeWithText("2. Signals").assertExists()
            rule.onNodeWithText("3. Night Train").assertExists()
            waitForText("S1 · E1 — Pilot")

            // OK plays it from the service's series streams.
            pressOk()
            rule.waitUntil(10_000) { opened.isNotEmpty() }
            assertEquals(Route.Player("${stubs.iptvUrl}/series/demo/demo123/5001.mp4", false), opened.removeAt(0))

            // Choosing season 2 loads its episodes, and its first episode takes the focus.
            rule.onNodeWithText("Season 2").performClick()
            waitForText("1. Return")
            rule.onNodeWithText("2. Points").assertExists()
            assertEquals(0, rule.onAllNodesWithText("1. Pilot").fetchSemanticsNodes().size)
            waitForText("S2 · E1 — Return")
            pressOk()
            rule.waitUntil(10_000) { opened.isNotEmpty() }
            assertEquals(listOf<Route>(Route.Player("${stubs.iptvUrl}/series/demo/demo123/5011.mp4", false)), opened)
        }
    }
}
