/*
 * Robolectric tests of favourites built on GuideFixture, which the rule chain runs outside the
 * compose rule, so the fixture is ready before MainActivity launches and is torn down after it.
 * The first test uses the remote: holding OK on a channel opens its dialog to add or remove it,
 * and the Favorites group is checked. The second drives the guide's view model directly to check
 * favourites' order, first newest first and then a saved order.
 */
package com.player.janky

import android.view.KeyEvent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.player.janky.GuideFixture.Companion.enterNews
import com.player.janky.GuideFixture.Companion.hold
import com.player.janky.GuideFixture.Companion.press
import com.player.janky.GuideFixture.Companion.waitForFocus
import com.player.janky.GuideFixture.Companion.waitForText
import androidx.lifecycle.viewModelScope
import app.channels.UserOrderStore
import com.player.janky.GuideFixture.Companion.idleUntil
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Favourites (issue 7): a channel's dialog adds and removes it; the Favorites group follows. */
@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    private val fixture = GuideFixture()
    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Outer rule first: fixture setup, then activity launch; teardown runs in reverse.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(fixture).around(rule)

    @Test
    @Config(qualifiers = "w960dp-h540dp")
    fun longPressOkAddsAChannelToFavoritesAndRemovesIt() {
        enterNews(rule)
        // Its first channel; holding OK opens the channel's dialog.
        press(rule, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitForFocus(rule, "BBC One")
        hold(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        // The white star marks the add action; the black star marks removal and the Favorites
        // group.
        waitForFocus(rule, "\u2606 Add to Favorites")
        press(rule, KeyEvent.KEYCODE_DPAD_CENTER)

        // Back to the groups and up to Favorites: BBC One is listed.
        waitForFocus(rule, "BBC One")
        press(rule, KeyEvent.KEYCODE_DPAD_LEFT)
        waitForFocus(rule, "News")
        press(rule, KeyEvent.KEYCODE_DPAD_UP)
        waitForFocus(rule, "\u2605 Favorites")
        waitForText(rule, "BBC One")
        rule.onNodeWithText("No favorites yet").assertDoesNotExist()
        // CNN absent shows the list holds only favourites, not the whole News group.
        rule.onNodeWithText("CNN").assertDoesNotExist()

        // In the Favorites list the dialog offers removal; the hint comes back.
        press(rule, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitForFocus(rule, "BBC One")
        hold(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        waitForFocus(rule, "\u2605 Remove from Favorites")
        press(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        waitForText(rule, "No favorites yet")
    }

    /** Favourites are newest first until an order is saved; toggling again removes one. */
    @Test
    fun theFavoritesGroupFollowsTheSavedOrder() {
        val viewModel = fixture.viewModel()
        // A running collector keeps state updating while the test reads its value; it is cancelled
        // at the end.
        val shown = viewModel.viewModelScope.launch { viewModel.state.collect {} }
        fun favorites() = viewModel.state.value.channels.map { it.name }
        // The fixture's five channels must be loaded before any are toggled.
        idleUntil { viewModel.allChannels.value.size == 5 }
        val (bbc, cnn, espn) = viewModel.allChannels.value.take(3)
        for (channel in listOf(bbc, espn, cnn)) {
            val count = favorites().size
            viewModel.toggleFavorite(channel)
            idleUntil { favorites().size == count + 1 }
            // A short pause keeps each addition apart in time, so the newest-first order is
            // unambiguous.
            Thread.sleep(5)
        }
        // Reverse of the toggle order bbc, espn, cnn: the newest is first.
        assertEquals(listOf("CNN", "ESPN", "BBC One"), favorites())

        // A saved order overrides newest first; from the check that follows, demo::1, demo::3 and
        // demo::2 are BBC One, ESPN and CNN.
        runBlocking { viewModel.orderStore.saveOrder(UserOrderStore.favoriteOrderKey, "demo::1", listOf("demo::1", "demo::3", "demo::2"), 0) }
        idleUntil { favorites() == listOf("BBC One", "ESPN", "CNN") }
        viewModel.toggleFavorite(espn)
        // Toggling a favourite again removes it; the others keep the saved order.
        idleUntil { favorites() == listOf("BBC One", "CNN") }
        shown.cancel()
    }
}
