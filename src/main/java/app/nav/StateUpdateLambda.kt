/*
 * Reads or writes a shared V.Z_2 state according to kind. Most kinds cast the value and store it,
 * or the a() or b() part of it, in state.value and return Unit. Kinds 4, 9 and 12 onward instead
 * treat state.value as a function and call it with the value. Kind 5 returns a new
 * StateDisposeLambda over the same state without invoking it.
 */
package app.nav

import app.browse.BrowseSelection
import app.browse.channelSet
import app.effect.StateDisposeLambda
import app.model.Selection
import app.stream.Channel

class StateUpdateLambda(
    val kind: Int,
    val state: V.Z_2
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0, 1 -> {
            state.value = (value as p0.B_2).b()
            Unit
        }
        2 -> {
            state.value = (value as p0.B_2).a()
            Unit
        }
        3 -> {
            state.value = value as Selection
            Unit
        }
        4 -> {
            (state.value as (Any?) -> Any?).invoke(value as q0.b_2)
            Unit
        }
        5 -> StateDisposeLambda(4, state)
        6 -> {
            state.value = value as I0.v_2
            Unit
        }
        7 -> {
            state.value = value as I0.v_2
            Unit
        }
        8 -> {
            state.value = value as I0.v_2
            Unit
        }
        // The stored function's result must be a Number; an Int result of 2, for example, comes
        // back as 2.0f.
        9 -> ((state.value as (Any?) -> Any?).invoke(value as Float) as Number).toFloat()
        10 -> {
            state.value = value as BrowseSelection
            Unit
        }
        11 -> {
            val channel = value as Channel
            @Suppress("UNUSED_VARIABLE")
            val set = channelSet
            state.value = channel
            Unit
        }
        else -> {
            (state.value as (Any?) -> Any?).invoke(value as Channel)
            Unit
        }
    }
}
