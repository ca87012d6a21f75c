/*
 * Renders the media settings route on its own, reads the pairing address it shows, and acts as the
 * phone. It fetches the page and posts three keys to `/submit` with OkHttp. It then checks that
 * the keys appear on screen and can be read back through SecretsRepository. The test needs the
 * address on screen first, because the port it connects to comes from that text.
 */
package com.player.janky

import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import app.channels.SecretsRepository
import app.main.routeEntry
import com.player.janky.ui.nav.Route
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Manage Streaming (issue 18): keys sent from the phone's pairing page are saved and shown. */
@RunWith(RobolectricTestRunner::class)
class StreamingSettingsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun keysPostedToThePairingPageAreSavedAndShown() {
        // Straight to the route: the settings home that leads to it is not in the route table yet.
        rule.activity.setContent {
            MaterialTheme(colorScheme = darkColorScheme()) {
                // The four callbacks are no-ops; this test never follows a route.
                routeEntry(Route.MediaSettings, {}, {}, {}, {}).Content()
            }
        }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("http://", substring = true).fetchSemanticsNodes().isNotEmpty() }
        val pairingUrl = rule.onNodeWithText("http://", substring = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().text

        // The phone opens the page, a form with the three keys posted to /submit.
        val page = "http://127.0.0.1:${pairingUrl.toHttpUrl().port}/"
        val http = OkHttpClient()
        // `use` closes the response; the page must contain a form posting to "/submit".
        http.newCall(Request.Builder().url(page).build()).execute().use {
            assertTrue(it.body.string().contains("action=\"/submit\""))
        }
        val form = FormBody.Builder()
            .add("realDebridKey", "rd-key")
            .add("torBoxKey", "tb-key")
            .add("tmdbApiKey", "tmdb-key")
            .build()
        // The field names must match the form's; a non-200 answer fails here, before any screen
        // check.
        http.newCall(Request.Builder().url(page + "submit").post(form).build()).execute().use {
            assertEquals(200, it.code)
        }

        // The test waits only for the TMDB key; the other two are asserted at once after it.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("tmdb-key").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("rd-key").assertExists()
        rule.onNodeWithText("tb-key").assertExists()
        // A new repository built on the activity context must return the same three values, so the
        // keys were stored and not just shown.
        val secrets = SecretsRepository(rule.activity)
        runBlocking {
            assertEquals("rd-key", secrets.getRealDebridKey())
            assertEquals("tb-key", secrets.getTorboxKey())
            assertEquals("tmdb-key", secrets.getTmdbApiKey())
        }
    }
}
