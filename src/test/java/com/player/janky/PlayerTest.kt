/*
 * Exercises the player route on its own, without the guide, by placing its route entry straight
 * into the activity and pointing it at a local server. The server's response body blocks on a
 * latch, so the player keeps a live connection and never reaches the end of the stream. The latch
 * is released and the server stopped after each test. Keys are dispatched as plain key events, and
 * the tests check play state, focus, the back callback count and what happens when the activity is
 * stopped.
 */
package com.player.janky

import android.view.KeyEvent
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import androidx.media3.common.Player
import androidx.media3.ui.R
import androidx.test.platform.app.InstrumentationRegistry
import app.main.routeEntry
import com.player.janky.ui.nav.Route
import fi.iki.elonen.NanoHTTPD
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.InputStream
import java.util.Collections
import java.util.concurrent.CountDownLatch

/**
 * The player route. The stream comes from a NanoHTTPD started here that records each request and
 * then holds the body open, so the player stays buffering (Robolectric does not decode video).
 */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * serve runs on the server's threads while the test reads the list, hence the synchronized
     * wrapper.
     */
    private val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * read blocks until stopServer counts this down, then returns −1, which ends the body.
     */
    private val release = CountDownLatch(1)
    /**
     * Port 0 takes any free port; streamUrl reads it back from listeningPort.
     */
    private val server = object : NanoHTTPD("127.0.0.1", 0) {
        override fun serve(session: IHTTPSession): Response {
            requests += session.uri
            val held = object : InputStream() {
                override fun read(): Int {
                    release.await()
                    return -1
                }
            }
            return newChunkedResponse(Response.Status.OK, "video/mp2t", held)
        }
    }
    /**
     * Counts the calls to the back callback passed to routeEntry.
     */
    private var backs = 0

    @Before
    fun startServer() {
        // The second argument makes the server's threads daemons.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true)
    }

    @After
    fun stopServer() {
        // Releasing the latch before stopping lets the blocked reads return.
        release.countDown()
        server.stop()
    }

    private fun streamUrl() = "http://127.0.0.1:${server.listeningPort}/live/user/pass/7.ts"

    /** Shows the route table's entry for [route], as the navigation host would. */
    private fun open(route: Route.Player) {
        rule.activity.setContent {
            // The third lambda is the back callback, which is the one the tests count.
            routeEntry(route, {}, { backs++ }, {}, {}).Content()
        }
        // Waits up to 20 s for the first request, which shows that the player has started loading.
        rule.waitUntil(20_000) { requests.isNotEmpty() }
    }

    /**
     * Unlike the fixture's remote key, this sends a plain event and idles only Compose.
     */
    private fun press(code: Int) {
        rule.runOnUiThread {
            rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        rule.waitForIdle()
    }

    /** A TV remote keeps the window out of touch mode, so buttons can take focus (new windows only). */
    private fun outOfTouchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        rule.activityRule.scenario.recreate()
    }

    /**
     * Throws if playback holds no player.
     */
    private val player get() = rule.activity.playback.player!!

    @Test
    @Config(qualifiers = "television")
    fun playsTheRouteUrlTogglesWithOkAndStopsWhenTheAppIsLeft() {
        outOfTouchMode()
        open(Route.Player(streamUrl()))

        // Exactly one request, for the route's path.
        assertEquals(listOf("/live/user/pass/7.ts"), requests.toList())
        assertEquals(streamUrl(), player.currentMediaItem?.localConfiguration?.uri.toString())
        assertTrue(player.playWhenReady)
        val playPause = rule.activity.playback.playerView().findViewById<View>(R.id.exo_play_pause)
        // With the controller shown, play/pause takes focus, so OK acts on it.
        assertTrue(playPause!!.isFocused)

        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertFalse(player.playWhenReady)
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertTrue(player.playWhenReady)

        // Back calls the callback once.
        press(KeyEvent.KEYCODE_BACK)
        assertEquals(1, backs)

        // Stopping the activity clears the item and leaves the player idle.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        assertNull(player.currentMediaItem)
        assertEquals(Player.STATE_IDLE, player.playbackState)
    }

    /** Off a TV (Robolectric's default UI mode) the view has no controller; its key listener toggles. */
    @Test
    fun withoutTheControllerOkTogglesThroughTheKeyListener() {
        open(Route.Player(streamUrl()))
        val view = rule.activity.playback.playerView()
        // No controller means the play/pause button is absent, so OK and Enter go through the
        // view's key listener.
        assertFalse(view.useController)

        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertFalse(player.playWhenReady)
        press(KeyEvent.KEYCODE_ENTER)
        assertTrue(player.playWhenReady)
    }

    @Test
    fun skipNextBackSwallowsOnlyTheFirstBack() {
        // With skipNextBack, the first Back leaves the count at 0 and the second raises it to 1.
        open(Route.Player(streamUrl(), skipNextBack = true))

        press(KeyEvent.KEYCODE_BACK)
        assertEquals(0, backs)
        press(KeyEvent.KEYCODE_BACK)
        assertEquals(1, backs)
    }
}
