/*
 * Holds one of five slot layouts chosen by the constructor. The layouts are: an
 * androidx.lifecycle.w_2 with a main-thread Handler; a keyboard controller whose keyboard actions
 * and focus manager slots start null; a database with its DAOs; a draw scope whose d fields the
 * canvas, size, density and layout-direction accessors read and write; or a captured state value
 * chained to a parent. Methods cast owner, first and second as their layout expects, so each must
 * be called on an instance from the matching constructor.
 */
package app.data.entity

import F.Z_2
import L0.R0_2
import L0.s0_2
import android.os.Handler
import android.os.Looper
import com.player.janky.data.db.JankyDatabase_Impl
import dao.DaoFactory
import dao.DaoProvider

/** Shared holder whose fields are laid out by the constructor that created it. */
class TextFieldState {
    val owner: Any?
    var first: Any? = null
    var second: Any? = null

    constructor(provider: androidx.lifecycle.x_2) {
        owner = androidx.lifecycle.w_2(provider, true)
        first = Handler(Looper.getMainLooper())
    }

    constructor(keyboardController: R0_2?) {
        owner = keyboardController
    }

    constructor(database: JankyDatabase_Impl) {
        owner = database
        first = DaoProvider(database, 11)
        second = DaoFactory(database, 29)
    }

    constructor(drawScope: t0.b_2) {
        second = drawScope
        owner = b3.i_2(17, this)
    }

    constructor(state: Z0.D_2, parent: TextFieldState?) {
        owner = state
        first = parent
        second = state.value
    }

    fun getCanvas(): r0.q_2 {
        return (second as t0.b_2).d.c
    }

    fun getKeyboardActions(): Z_2 {
        return first as Z_2?
            ?: throw UninitializedPropertyAccessException("lateinit property keyboardActions has not been initialized")
    }

    fun getSize(): Long {
        return (second as t0.b_2).d.d
    }

    /** True when the state no longer holds the captured value, here or in a parent. */
    fun hasChanged(): Boolean {
        // Compared by identity, so an equal but distinct object counts as a change.
        if ((owner as Z0.D_2).value === second) {
            val parent = first as TextFieldState?
            if (parent == null || !parent.hasChanged()) {
                return false
            }
        }
        return true
    }

    /**
     * Any previously posted runnable is run right away on the calling thread. The new one is then
     * stored and put at the front of the main looper's queue, ahead of pending messages.
     */
    fun postEvent(event: androidx.lifecycle.o_2) {
        val lastRunnable = second as R3.k_2?
        if (lastRunnable != null) {
            lastRunnable.run()
        }
        val runnable = R3.k_2(owner as androidx.lifecycle.w_2, event)
        second = runnable
        (first as Handler).postAtFrontOfQueue(runnable)
    }

    /**
     * Actions 0 and 1 skip the keyboard-actions check and return false. Otherwise, 6 moves focus
     * with g(1, true), 5 with g(2, true), 7 calls the controller's a() when one exists, and 2, 3
     * and 4 return false once the check passes. The check throws
     * UninitializedPropertyAccessException while first is null.
     */
    fun runAction(imeAction: Int): Boolean {
        // Every known action requires the keyboard actions to be set.
        when (imeAction) {
            7, 2, 6, 5, 3, 4 -> getKeyboardActions()
            1, 0 -> {}
            else -> throw IllegalStateException("invalid ImeAction")
        }
        if (imeAction == 6) {
            val focusManager = second as p0.l_2?
                ?: throw UninitializedPropertyAccessException("lateinit property focusManager has not been initialized")
            (focusManager as p0.n_2).g(1, true)
            return true
        }
        if (imeAction == 5) {
            val focusManager = second as p0.l_2?
                ?: throw UninitializedPropertyAccessException("lateinit property focusManager has not been initialized")
            (focusManager as p0.n_2).g(2, true)
            return true
        }
        if (imeAction == 7) {
            val keyboardController = owner as R0_2?
            if (keyboardController != null) {
                (keyboardController as s0_2).a()
                return true
            }
        }
        return false
    }

    fun setCanvas(canvas: r0.q_2) {
        (second as t0.b_2).d.c = canvas
    }

    fun setDensity(density: h1.c_2) {
        (second as t0.b_2).d.a = density
    }

    fun setLayoutDirection(layoutDirection: h1.m_2) {
        (second as t0.b_2).d.b = layoutDirection
    }

    fun setSize(size: Long) {
        (second as t0.b_2).d.d = size
    }
}
