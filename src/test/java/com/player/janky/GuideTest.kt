/*
 * Drives the guide through the real activity, starting from data the fixture stores before launch,
 * and checks what it shows after each remote key. Each key goes through the fixture's helpers,
 * which idle the main looper and Compose around it. Most tests wait for a text or a focused node
 * before the next key, because a key only reaches whatever holds focus at that moment. The artwork
 * test skips the UI and asks the app's graph for the guide's view model.
 */
package com.player.janky

import android.view.KeyEvent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.work.WorkManager
import androidx.datastore.preferences.core.edit
import app.channels.SecretsRepository
import app.channels.secretsStore
import app.data.entity.EpgProgramEntity
import app.di.MainComponent
import com.player.janky.data.db.EpgDatabase
import dagger.hilt.EntryPoints
import kotlinx.coroutines.runBlocking
import stubs.StubServers
import com.player.janky.GuideFixture.Companion.outOfTouchMode
import com.player.janky.GuideFixture.Companion.enterNews
import com.player.janky.GuideFixture.Companion.hold
import com.player.janky.GuideFixture.Companion.press
import com.player.janky.GuideFixture.Companion.waitFor
import com.player.janky.GuideFixture.Companion.waitForFocus
import com.player.janky.GuideFixture.Companion.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The live guide (issue 6), from the start: Splash leads to it when a service exists. */
@RunWith(RobolectricTestRunner::class)
class GuideTest {
    /**
     * Outer rule in the chain: its `before` seeds the stores and databases before the activity is
     * launched, and its `after` clears the stores once the activity has closed.
     */
    private val fixture = GuideFixture()
    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The order matters: if the activity started first, Splash would find no service and would not
     * lead to the guide.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(fixture).around(rule)

    /**
     * Runs at a fixed 960×540 dp screen.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp")
    fun showsGroupsChannelsAndTheFocusedProgramme() {
        outOfTouchMode(rule)
        waitForText(rule, "News")
        // Both of the fixture's groups are listed at once, although Favorites is the first one
        // shown.
        rule.onNodeWithText("Sports").assertExists()
        // Favourites are shown first, and there are none yet.
        rule.onNodeWithText("No favorites yet").assertExists()

        // Down to News: its channels with the programmes on now.
        waitForFocus(rule, "\u2605 Favorites")
        // From Favorites, Down moves to News, which lists BBC One and CNN; World Report is the
        // programme CNN has on now.
        press(rule, KeyEvent.KEYCODE_DPAD_DOWN)
        waitForText(rule, "BBC One")
        rule.onNodeWithText("CNN").assertExists()
        rule.onNodeWithText("World Report").assertExists()

        // Into the channels: the focused channel's programme is detailed.
        waitForFocus(rule, "News")
        // Right moves focus from the group into its channels, which lands on BBC One first;
        // Headlines. is the description of its programme.
        press(rule, KeyEvent.KEYCODE_DPAD_RIGHT)
        // The length is derived from the fixture's programme times: BBC One runs from now−10 to
        // now+20 minutes, which gives 30m; CNN's programme runs from now−5 to now+40 minutes,
        // which gives 45m.
        waitForText(rule, " · BBC One · 30m", substring = true)
        rule.onNodeWithText("Headlines.").assertExists()
        press(rule, KeyEvent.KEYCODE_DPAD_DOWN)
        waitForText(rule, " · CNN · 45m", substring = true)
        rule.onNodeWithText("Around the world.").assertExists()
    }

    /**
     * Back from the player shows the preview of the channel still playing, where holding OK
     * replays it; Back again, the list.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp")
    fun backFromThePlayerShowsThePreviewWhereHoldingOkReplaysTheChannel() {
        // enterNews leaves focus on the News group.
        enterNews(rule)
        press(rule, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitForText(rule, " · BBC One · 30m", substring = true)
        // OK on the focused channel starts playback. The wait needs both a current item and an
        // attached player view, so the player is really on screen.
        press(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor(rule) { rule.activity.playback.currentItem != null && rule.activity.playback.playerView().isAttachedToWindow }
        rule.onNodeWithText("News").assertDoesNotExist()

        // The absence of News shows that this is the preview and not the list.
        press(rule, KeyEvent.KEYCODE_BACK)
        waitForText(rule, " · BBC One · 30m", substring = true)
        rule.onNodeWithText("News").assertDoesNotExist()
        // A short OK keeps the preview; holding OK opens the player on the last channel, whose
        // first Back is swallowed.
        press(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        // Moving the Compose clock 600 ms past a short press must not turn it into a long press.
        rule.mainClock.advanceTimeBy(600)
        rule.onNodeWithText(" · BBC One · 30m", substring = true).assertExists()
        // Six 100 ms repeats hold the key for 0.6 s.
        hold(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor(rule) { rule.onAllNodesWithText(" · BBC One · 30m", substring = true).fetchSemanticsNodes().isEmpty() }
        assertTrue(rule.activity.playback.playerView().isAttachedToWindow)
        // The player opened by holding OK swallows its first Back, so the preview stays away.
        press(rule, KeyEvent.KEYCODE_BACK)
        rule.onNodeWithText(" · BBC One · 30m", substring = true).assertDoesNotExist()
        // The second Back returns to the preview, and the third returns to the list.
        press(rule, KeyEvent.KEYCODE_BACK)
        waitForText(rule, " · BBC One · 30m", substring = true)
        press(rule, KeyEvent.KEYCODE_BACK)
        waitForText(rule, "News")
        // The fixture builds channel 1's URL from its id, so this shows that playback still holds
        // BBC One after all the Back presses.
        assertEquals(
            "http://127.0.0.1:9/live/demo/demo123/1.ts",
            rule.activity.playback.currentItem?.localConfiguration?.uri.toString(),
        )
    }

    /** The focused programme's backdrop and poster come from TMDB, found by the programme's title. */
    @Test
    fun theFocusedProgrammesArtworkIsLookedUpOnTmdb() = StubServers.start().use {
        val component = EntryPoints.get(rule.activity.application, MainComponent::class.java)
        runBlocking {
            // The key is stored and ESPN's programme replaced before the view model is built, so
            // its first lookup sees both.
            rule.activity.secretsStore.edit { it[SecretsRepository.tmdbApiKeyPref] = "stub-tmdb-key" }
            (component.epgDatabase.get() as EpgDatabase).epgProgramDao().replaceForChannels(
                setOf("espn"),
                listOf(EpgProgramEntity("espn", fixture.now - 60_000, fixture.now + 60_000, "The Stub Heist", "")),
            )
        }
        // The view model comes straight from the app graph, so the test drives it without keys.
        val viewModel = fixture.viewModel()
        // Room delivers on its own threads, so the main looper is idled until the channels arrive.
        GuideFixture.idleUntil { viewModel.allChannels.value.isNotEmpty() }
        viewModel.selectChannel(viewModel.allChannels.value.first { it.name == "ESPN" })

        // Both URLs are compared whole, which also checks the image sizes the view model picks.
        GuideFixture.idleUntil { viewModel.backdropUrl.value != null }
        assertEquals("https://image.tmdb.org/t/p/w1280/heist-bg.jpg", viewModel.backdropUrl.value)
        assertEquals("https://image.tmdb.org/t/p/w300/heist.jpg", viewModel.posterUrl.value)
    }

    /** Menu queues a guide refresh of the active service, then opens the settings. */
    @Test
    @Config(qualifiers = "w960dp-h540dp")
    fun menuRefreshesTheGuide() {
        outOfTouchMode(rule)
        waitForText(rule, "News")
        waitForFocus(rule, "\u2605 Favorites")
        press(rule, KeyEvent.KEYCODE_MENU)
        // The unique work name carries the active service id. Getting the future blocks, and a
        // size of 1 means exactly one request was queued under that name.
        val work = WorkManager.getInstance(rule.activity).getWorkInfosForUniqueWork("refresh_epg_once_demo")
        assertEquals(1, work.get().size)
        // The settings screen replaces the guide, so News goes away.
        waitFor(rule) { rule.onAllNodesWithText("News").fetchSemanticsNodes().isEmpty() }
    }
}
