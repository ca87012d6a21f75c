package com.player.janky

import android.view.KeyEvent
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
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Hide and show groups (issue 8): the group dialog and the Manage Groups panel. */
@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    private val fixture = GuideFixture()
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(fixture).around(rule)

    private fun gone(text: String) = waitFor(rule) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp")
    fun hideGroupThenShowAllFromManageGroups() {
        enterNews(rule)
        // Holding OK on News opens its dialog; Hide Group takes it and its channels away.
        hold(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        waitForFocus(rule, "Hide Group")
        press(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        gone("News")
        gone("BBC One")
        waitForText(rule, "No favorites yet")

        // Sports' dialog, Manage Groups: News is OFF, Sports ON; Show All brings News back.
        waitForFocus(rule, "\u2605 Favorites")
        press(rule, KeyEvent.KEYCODE_DPAD_DOWN)
        waitForFocus(rule, "Sports")
        hold(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        waitForFocus(rule, "Hide Group")
        press(rule, KeyEvent.KEYCODE_DPAD_DOWN)
        waitForFocus(rule, "Manage Groups")
        press(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        waitForFocus(rule, "Show All Groups")
        waitForText(rule, "OFF")
        rule.onNodeWithText("ON").assertExists()
        press(rule, KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor(rule) { rule.onAllNodesWithText("ON").fetchSemanticsNodes().size == 2 }

        // Back closes the panel; News is listed again.
        press(rule, KeyEvent.KEYCODE_BACK)
        gone("Show All Groups")
        waitForText(rule, "News")
    }

    /** Hidden groups leave the guide's list, for this and any later view model; showing brings them back. */
    @Test
    fun hiddenGroupsStayHiddenUntilShown() {
        val viewModel = fixture.viewModel()
        fun groups() = viewModel.state.value.categories.map { it.name }
        val shown = viewModel.viewModelScope.launch { viewModel.state.collect {} }
        idleUntil { groups() == listOf("News", "Sports") }
        viewModel.setGroupHidden("demo", "Sports", true)
        idleUntil { groups() == listOf("News") }

        val later = fixture.viewModel()
        val laterShown = later.viewModelScope.launch { later.state.collect {} }
        idleUntil { later.allChannels.value.size == 5 && later.state.value.categories.map { it.name } == listOf("News") }
        later.setAllGroupsHidden("demo", true)
        idleUntil { groups().isEmpty() }
        later.setAllGroupsHidden("demo", false)
        idleUntil { groups() == listOf("News", "Sports") }
        shown.cancel()
        laterShown.cancel()
    }
}
