package com.player.janky

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.player.janky.GuideFixture.Companion.remoteKey
import org.junit.Assume
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StubServers
import java.io.File

/**
 * The start command's host (tools/start.sh): runs MainActivity in Robolectric and plays the TV
 * remote. Each line of standard input is a step: UP, DOWN, LEFT, RIGHT, OK, LONG OK, BACK, MENU,
 * "TYPE text" (typed into the focused field), ENTER (the keyboard's action key), "WAIT ms",
 * "SHOT file.png", "QUIT"; the keys come from a D-pad remote and go to the focused window. After
 * each step it prints the texts of every window; the focused one is marked with '>'. The stand-in
 * servers run meanwhile.
 * Not a test: surefire's default includes leave it out; tools/start.sh runs it by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
class RemoteDrive {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun drive() = StubServers.start().use { stubs ->
        // Only the start command drives the app: a test run that names every class waits on no input.
        Assume.assumeTrue(System.getProperty("janky.remote") != null)
        println("stand-ins: IPTV ${stubs.iptvUrl} (demo / demo123), M3U ${stubs.m3uUrl}, guide ${stubs.epgUrl}")
        // A TV remote keeps the window out of touch mode.
        GuideFixture.outOfTouchMode(rule)
        settle(1500)
        printScreen()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            val word = line.substringBefore(' ').uppercase()
            val rest = line.substringAfter(' ', "")
            when (word) {
                "QUIT", "EXIT" -> break
                "UP" -> press(KeyEvent.KEYCODE_DPAD_UP)
                "DOWN" -> press(KeyEvent.KEYCODE_DPAD_DOWN)
                "LEFT" -> press(KeyEvent.KEYCODE_DPAD_LEFT)
                "RIGHT" -> press(KeyEvent.KEYCODE_DPAD_RIGHT)
                "OK" -> press(KeyEvent.KEYCODE_DPAD_CENTER)
                "LONG" -> press(KeyEvent.KEYCODE_DPAD_CENTER, long = true)
                "BACK" -> press(KeyEvent.KEYCODE_BACK)
                "MENU" -> press(KeyEvent.KEYCODE_MENU)
                // A TV keyboard's action key (Search, Done): a single-line field takes Enter as it.
                "ENTER" -> press(KeyEvent.KEYCODE_ENTER)
                "TYPE" -> typeText(rest)
                "WAIT" -> settle(rest.toLongOrNull() ?: 1000)
                "SHOT" -> screenshot(rest.ifBlank { "screen.png" })
                else -> println("unknown step: $line")
            }
            settle(300)
            printScreen()
        }
    }

    private fun press(code: Int, long: Boolean = false) {
        val down = android.os.SystemClock.uptimeMillis()
        deliver(remoteKey(down, down, KeyEvent.ACTION_DOWN, code))
        if (long) {
            // A held key repeats while it is down; it is held for 0.6 s, past the 0.5 s long press.
            for (count in 1..6) {
                settle(100)
                val flags = if (count == 1) KeyEvent.FLAG_LONG_PRESS else 0
                deliver(remoteKey(down, android.os.SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, count, flags))
            }
        }
        deliver(remoteKey(down, android.os.SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code))
    }

    private fun typeText(text: String) {
        val events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()) ?: return
        events.forEach(::deliver)
    }

    /** The windows on screen, bottom first: the activity's, then dialogs and popups. */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }

    /**
     * As Android delivers a key: to the top window that takes focus; an arrow that nothing there
     * handles moves the focus, as the view root's focus search does.
     */
    private fun deliver(event: KeyEvent) = rule.runOnUiThread {
        val window = windows().last { (it.layoutParams as WindowManager.LayoutParams).flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0 }
        val direction = arrows[event.keyCode]
        if (window.dispatchKeyEvent(event) || event.action != KeyEvent.ACTION_DOWN || direction == null) return@runOnUiThread
        val focused = window.findFocus()
        if (focused == null) window.restoreDefaultFocus()
        else focused.focusSearch(direction)?.takeIf { it !== focused }?.requestFocus(direction)
    }

    private val arrows = mapOf(
        KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
        KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT,
    )

    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // The refresh works wait for a network: the TV is online.
            OnlineNetwork.announce(rule.activity.applicationContext)
            rule.mainClock.advanceTimeBy(50)
            rule.waitForIdle()
            Thread.sleep(50)
        }
    }

    /** Draws every window into one picture at its place on screen; a video surface stays black. */
    private fun screenshot(path: String) {
        val main = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(main.width, main.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread {
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.BLACK)
            for (window in windows()) {
                val at = IntArray(2).also(window::getLocationOnScreen)
                canvas.save()
                canvas.translate(at[0].toFloat(), at[1].toFloat())
                window.draw(canvas)
                canvas.restore()
            }
        }
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${File(path).absolutePath}")
    }

    /** The texts of every window, the main one first. */
    private fun printScreen() {
        println("----")
        runCatching { rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes() }
            .onSuccess { roots -> roots.forEachIndexed { index, root -> println("[window ${index + 1}]"); printNode(root) } }
            .onFailure { println("(no screen: ${it.message})") }
        println("----")
    }

    private fun printNode(node: SemanticsNode) {
        val config = node.config
        // An icon's description stands for a text where nothing beside it has one.
        val labelled = node.parent?.children.orEmpty().any { SemanticsProperties.Text in it.config }
        val texts = (config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) }
            ?: config.getOrNull(SemanticsProperties.Text)?.map { it.text }
            ?: config.getOrNull(SemanticsProperties.ContentDescription)?.takeUnless { labelled }).orEmpty()
        val focused = config.getOrNull(SemanticsProperties.Focused) == true
        if (texts.isNotEmpty()) println((if (focused) "> " else "  ") + texts.joinToString(" "))
        else if (focused) println("> (focused)")
        node.children.forEach { printNode(it) }
    }
}
