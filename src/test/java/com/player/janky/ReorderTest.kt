/*
 * Drives the guide with remote key events to reorder a channel and then a group, and separately
 * calls the view model directly to check that both orders survive into a second view model built
 * over the same stores. Both tests share one GuideFixture, which the rule chain sets up around the
 * activity rule. The UI test reads positions through `above`, which compares on-screen top edges
 * and is retried through `waitFor`. The view-model test keeps a collector on `state` while it
 * polls `state.value`, and cancels it before the next view model is made.
 */
package com.player.janky

import android.view.KeyEvent
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.viewModelScope
import com.player.janky.GuideFixture.Companion.idleUntil
import com.player.janky.GuideFixture.Companion.enterNews
import com.player.janky.GuideFixture.Companion.hold
import com.player.janky.GuideFixture.Companion.press
import com.player.janky.GuideFixture.Companion.waitFor
import com.player.janky.GuideFixture.Companion.waitForFocus
import com.player.janky.GuideFixture.Companion.waitForText
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Reorder channels and groups (issue 9), kept per service. */
@RunWith(RobolectricTestRunner::class)
class ReorderTest {
    /**
     * The fixture is also a JUnit rule; the second test gets its view models from it, so they read
     * the stores it prepares.
     */
    private val fixture = GuideFixture()
    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * `outerRule(fixture)` wraps the compose rule, so the fixture is set up before the activity
     * launches and torn down after it closes.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(fixture).around(rule)

    /**
     * True when `upper`'s top edge is smaller, that is, higher on screen, than `lower`'s.
     * `onNodeWithText` fails on zero or several matches, so each name must be shown exactly once.
     */
    private fun above(upper: String, lower: String) = waitFor(rule) {
        rule.onNodeWithText(upper).getUnclippedBoundsInRoot().top < rule.onNodeWithText(lower).getUnclippedBoundsInRoot().top
    }

    /**
     * Only this test gets the 960x540 dp screen; the second test never shows the UI.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp")
    fun movesAChannelAndAGroupWithTheRemote() {
        enterNews(rule)
        // Right moves the focus from the group list into the channel list.
        press(rule, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitForFocus(rule, "BBC One")
        // BBC One's dialog, Reorder Channels: OK picks it, Down moves it below CNN, OK drops it.
        hold(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        waitForFocus(rule, "\u2606 Add to Favorites")
        press(rule, KeyEvent.KEYCODE_DPAD_DOWN)
        waitForFocus(rule, "Reorder Channels")
        press(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        waitForText(rule, "Reorder Mode")
        waitForFocus(rule, "BBC One")
        press(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        press(rule, KeyEvent.KEYCODE_DPAD_DOWN)
        // This is checked before the OK that drops, so the move is already visible while the
        // channel is still picked.
        above("CNN", "BBC One")
        press(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        press(rule, KeyEvent.KEYCODE_BACK)
        // `onAllNodesWithText` is used because `onNodeWithText` would fail, not return false, once
        // the text is gone.
        waitFor(rule) { rule.onAllNodesWithText("Reorder Mode").fetchSemanticsNodes().isEmpty() }

        // News' dialog, Reorder Group: Right sends the picked group to the bottom.
        waitForFocus(rule, "BBC One")
        // Left goes back to the group list, where News is focused.
        press(rule, KeyEvent.KEYCODE_DPAD_LEFT)
        waitForFocus(rule, "News")
        hold(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        waitForFocus(rule, "Hide Group")
        press(rule, KeyEvent.KEYCODE_DPAD_DOWN)
        waitForFocus(rule, "Manage Groups")
        press(rule, KeyEvent.KEYCODE_DPAD_DOWN)
        waitForFocus(rule, "Reorder Group")
        press(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        // This hint text marks that group reorder mode is showing.
        waitForText(rule, "OK: Toggle Category")
        waitForFocus(rule, "News")
        press(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        press(rule, KeyEvent.KEYCODE_DPAD_RIGHT)
        // With only News and Sports, the bottom is just below Sports.
        above("Sports", "News")
        press(rule, KeyEvent.KEYCODE_BACK)
    }

    /** Orders are kept per service: a later view model over the same stores shows them. */
    @Test
    fun ordersOutliveTheViewModel() {
        val viewModel = fixture.viewModel()
        // The collector runs in the view model's own scope; it is cancelled before the second view
        // model is built.
        val shown = viewModel.viewModelScope.launch { viewModel.state.collect {} }
        fun names(vm: app.browse.BrowseViewModel) = vm.state.value.channels.map { it.name }
        idleUntil { viewModel.state.value.categories.size == 2 }
        // The destructuring relies on the wait above: exactly two categories, with News first and
        // Sports second.
        val (news, sports) = viewModel.state.value.categories
        viewModel.selectCategory("demo", news.id)
        idleUntil { names(viewModel) == listOf("BBC One", "CNN") }
        // Moves CNN (index 1) to index 0 in News; `runBlocking` makes the move finish before the
        // wait.
        runBlocking { viewModel.moveChannel(viewModel.state.value.channels[1], 0) }
        idleUntil { names(viewModel) == listOf("CNN", "BBC One") }
        // Another group of the same service: the move counts within the shown group.
        viewModel.selectCategory("demo", sports.id)
        idleUntil { names(viewModel) == listOf("ESPN", "Sky Sports", "Eurosport") }
        // Moves Eurosport from index 2 to index 1. Only Sports changes; News keeps CNN, BBC One.
        runBlocking { viewModel.moveChannel(viewModel.state.value.channels[2], 1) }
        idleUntil { names(viewModel) == listOf("ESPN", "Eurosport", "Sky Sports") }
        // The group is named, not given by id, and goes to index 0.
        runBlocking { viewModel.moveGroup("demo", "Sports", 0) }
        idleUntil { viewModel.state.value.categories.map { it.name } == listOf("Sports", "News") }
        shown.cancel()

        val later = fixture.viewModel()
        val laterShown = later.viewModelScope.launch { later.state.collect {} }
        // The category ids from the first view model are reused, so the ids must be the same
        // across view models.
        later.selectCategory("demo", news.id)
        idleUntil { names(later) == listOf("CNN", "BBC One") }
        // This is read without its own wait; it relies on categories having loaded by the time the
        // News channels did.
        assertEquals(listOf("Sports", "News"), later.state.value.categories.map { it.name })
        later.selectCategory("demo", sports.id)
        idleUntil { names(later) == listOf("ESPN", "Eurosport", "Sky Sports") }
        laterShown.cancel()
    }
}
