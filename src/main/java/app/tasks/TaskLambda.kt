/*
 * Implements a zero-argument function whose behavior is picked on each call by the integer id,
 * with the two untyped captures supplying that branch's inputs. invoke casts capture0 and capture1
 * to the types its branch expects, then either returns a delegated call's result or Unit. A
 * capture whose class does not fit the branch's cast makes invoke throw ClassCastException. Any id
 * outside 0 to 28, including negative ones, falls to the final branch, which runs a regex matcher
 * over capture1. The secondary constructor is the only shown path that fixes id to 18.
 */
package app.tasks

import B.d0_2
import B.f0_2

import F.B0_2
import F.b0_2

import Q.i0_2
import Q.k0_2
import Q.q0_2

import V.F0_2
import V.L0_2
import V.M0
import V.O0_2
import V.W_2
import V.Y_2
import V.Z_2
import V.u0_2

import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.textclassifier.TextClassification

import com.player.janky.ui.nav.Route

import java.util.regex.Matcher

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.t0_2

/**
 * Runs one of several small lambdas, selected by [id], over the two captured values.
 */
class TaskLambda(
        @JvmField val capture0: Any?,
        @JvmField val capture1: Any?,
        @JvmField val id: Int
) : () -> Any? {

    /**
     * Stores the scope as capture0 and the block as capture1 so that branch 18 can read them back
     * with the same casts.
     */
    constructor(scope: r4.y_2, block: (Any?) -> Any?) : this(scope, block as Y3.i_2, 18)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (id) {
            0 -> {
                // Combines the captured value with the owner's current d.f value through f0_2, and
                // passes both the raw and the combined values on to m_2.
                val value = (capture0 as V.F_2).value as j_2
                val owner = capture1 as N_2
                val current = owner.d.f.value as l4.g_2
                val combined = f0_2(current, value)
                m_2(owner, value, combined)
            }

            1 -> {
                val argument = (capture1 as A3.c_2).b
                // The route is built with the argument taken from capture1 and a fixed false flag
                // before it is handed to the callback.
                val player = Route.Player(argument, false)
                (capture0 as (Any?) -> Any?).invoke(player)
                Unit
            }

            2 -> d0_2(capture0 as g0.f_2, T3.x_2.d, capture1 as g0.d_2)

            3 -> {
                // The cast only checks that capture0 is a Route.Login; if it is not, this throws
                // before the callback runs.
                capture0 as Route.Login
                (capture1 as () -> Any?).invoke()
                Unit
            }

            4 -> {
                (capture0 as (Any?) -> Any?).invoke(capture1 as G3.e_2)
                Unit
            }

            5 -> {
                val value = (capture1 as E3.b_2).a
                (capture0 as (Any?) -> Any?).invoke(value)
                Unit
            }

            6 -> {
                (capture0 as (Any?) -> Any?).invoke(capture1 as E3.x_2)
                Unit
            }

            7 -> {
                val first = capture0 as Z_2
                // Works as a one-shot hand-off: a true first flag is cleared and the second flag
                // set, returning true. A false first flag changes nothing and returns false.
                if (first.value as Boolean) {
                    first.value = false
                    (capture1 as Z_2).value = true
                    true
                } else {
                    false
                }
            }

            8 -> {
                val update = capture0 as a1.w_2
                val state = capture1 as Z_2
                // Only replace the stored value when it actually changed
                if (!V0.P_2.b(update.b, (state.value as a1.w_2).b) || update.c != (state.value as a1.w_2).c) {
                    state.value = update
                }
                Unit
            }

            9 -> S2.g_2.Y(S3.k_2(capture0 as N2.f_2, capture1 as kotlin.jvm.internal.h))

            10 -> {
                (capture0 as (Any?) -> Any?).invoke(capture1 as String)
                Unit
            }

            11 -> {
                val flag = capture1 as Z_2
                // A set flag swallows exactly one call: it is cleared and the callback is skipped.
                // The next call finds it false and runs the callback.
                if (flag.value as Boolean) {
                    flag.value = false
                } else {
                    (capture0 as () -> Any?).invoke()
                }
                Unit
            }

            12 -> {
                val value = (capture1 as o3.b_2).a
                (capture0 as (Any?) -> Any?).invoke(value)
                Unit
            }

            13 -> {
                (capture0 as kotlin.jvm.internal.D_2).d = (capture1 as () -> Any?).invoke()
                Unit
            }

            14 -> {
                // The supplier in capture1 is invoked first, and its result is mapped through g0
                // on capture0 before being packed and wrapped.
                val coordinates = (capture1 as () -> Any?).invoke() as I0.v_2
                val packed = K4.l_2.L((capture0 as M.e_2).g0(coordinates))
                h1.j_2(packed)
            }

            15 -> {
                (capture0 as I.d_2).d.invoke(capture1 as I.g_2)
                Unit
            }

            16 -> {
                val classification = capture1 as TextClassification
                val text = classification.text
                // The request code comes from the text's hash, or 0 when the classification has no
                // text.
                val requestCode = text?.hashCode() ?: 0
                val activity = PendingIntent.getActivity(
                        capture0 as Context,
                        requestCode,
                        classification.intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                // From API 34 the intent is sent with options built from
                // ActivityOptions.makeBasic, and cancellation is only logged. On older versions
                // send() is called without a catch, so a CanceledException leaves invoke.
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        activity.send(K.o_2.f(ActivityOptions.makeBasic()).toBundle())
                    } catch (error: PendingIntent.CanceledException) {
                        Log.e("TextClassification", "error sending pendingIntent: $activity error: $error")
                    }
                } else {
                    activity.send()
                }
                Unit
            }

            17 -> {
                val size = ((capture1 as Z_2).value as h1.l_2).a
                val manager = capture0 as i0_2
                val offset: q0.b_2? = manager.i()
                // Both coordinates NaN when no position can be computed
                var packed = 9205357640488583168L
                if (offset != null) {
                    val text = manager.m()
                    if (text != null && text.b.length != 0) {
                        val handle = manager.r.value as F.P_2?
                        val mapped = if (handle == null) -1 else k0_2.`$SwitchMap$F$P_2`[handle.ordinal]
                        if (mapped != -1) {
                            val textOffset = when (mapped) {
                                // Values 1 and 2 take the upper 32 bits of manager.n().b as the
                                // offset, and 3 takes the lower 32 bits. Any other mapped value
                                // throws.
                                1, 2 -> (manager.n().b shr 32).toInt()
                                3 -> (manager.n().b and 0xffffffffL).toInt()
                                else -> throw Q0.e_2()
                            }
                            val state: b0_2? = manager.d
                            if (state != null) {
                                val layoutResult: B0_2? = state.d()
                                if (layoutResult != null) {
                                    val currentState: b0_2? = manager.d
                                    if (currentState != null) {
                                        val visualText = currentState.a.a
                                        if (visualText != null) {
                                            // The offset mapped through manager.b.r is bounded by
                                            // 0 and the visual text length before it is used to
                                            // find a line.
                                            val transformed = i4.a_2.D(manager.b.r(textOffset), 0, visualText.b.length)
                                            val x = Float.fromBits((layoutResult.d(offset.a_4) shr 32).toInt())
                                            val multiParagraph = layoutResult.a
                                            val paragraphs = multiParagraph.b
                                            val line = paragraphs.d(transformed)
                                            val lineLeft = multiParagraph.d(line)
                                            val lineRight = multiParagraph.e(line)
                                            // x is bounded by the smaller and larger of the line's
                                            // two edges. With edges 50 and 10 and x = 70, clampedX
                                            // is 50.
                                            val clampedX = i4.a_2.C(x, Math.min(lineLeft, lineRight),
                                                    Math.max(lineLeft, lineRight))
                                            // A position is produced when size compares true
                                            // against 0L in h1.l_2.a, or when x lies no farther
                                            // from clampedX than half of size's upper 32-bit
                                            // field. Otherwise packed keeps its initial value.
                                            if (h1.l_2.a(size, 0L)
                                                    || !(Math.abs(x - clampedX) > ((size shr 32).toInt() / 2).toFloat())) {
                                                val top = paragraphs.f(line)
                                                // The midpoint between paragraphs.f and
                                                // paragraphs.b: for f = 10 and b = 30, centerY is 10
                                                // + 10 = 20.
                                                val centerY = (paragraphs.b(line) - top) / 2 + top
                                                // Stores the raw float bits of clampedX in the high
                                                // 32 bits and those of centerY in the low 32 bits.
                                                // The mask keeps a negative centerY's sign extension
                                                // out of the high half.
                                                packed = (clampedX.toRawBits().toLong() shl 32) or
                                                        (centerY.toRawBits().toLong() and 0xffffffffL)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                q0.b_2(packed)
            }

            18 -> {
                val start = r4.z_2.UNDISPATCHED
                val block = capture1 as Y3.i_2
                val task = q0_2(block as (Any?) -> Any?, null)
                // The block is wrapped in q0_2 and passed with the UNDISPATCHED start option to
                // r4.A_2.u on the captured scope.
                r4.A_2.u(capture0 as r4.y_2, null, start, task, 1)
                Unit
            }

            19 -> {
                val change = capture1 as Y_2
                val anchor: W_2 = change.a
                val data = change.b
                (capture0 as V.q_2).D(anchor, change.g, data, true)
                Unit
            }

            20 -> {
                // The callback runs only when the counter read through get() is exactly 0.
                if (((capture0 as E2.m_2).a as d0.a_2).get() == 0) {
                    (capture1 as u0_2).invoke()
                }
                Unit
            }

            21 -> {
                val set = capture0 as m.J_2
                val elements = set.b
                val metadata = set.a
                // Each metadata word covers eight element slots. The last usable word is at size -
                // 2, so a one-word array gives -1 and nothing is visited.
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var index = 0
                    while (true) {
                        var word = metadata[index]
                        // Skip metadata words whose eight slots are all empty or deleted
                        if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                            // While index is below lastIndex, index - lastIndex is negative, its
                            // inverse is non-negative and the shift gives 0, so count is 8. At
                            // index == lastIndex the inverse of 0 is -1, the shift gives 1, and
                            // count is 7.
                            val count = 8 - ((index - lastIndex).inv() ushr 31)
                            for (slot in 0 until count) {
                                // A slot is passed to B only when its low byte is below 128, that
                                // is, when its top bit is clear. The shift then moves the next
                                // slot's byte into place.
                                if ((word and 0xffL) < 128L) {
                                    (capture1 as V.y_2).B(elements[(index shl 3) + slot])
                                }
                                word = word shr 8
                            }
                            // Only the last word yields a count other than 8, so scanning stops
                            // there.
                            if (count != 8) break
                        }
                        if (index == lastIndex) break
                        index++
                    }
                }
                Unit
            }

            22 -> {
                (capture0 as d.g_2).c = capture1 as () -> Any?
                Unit
            }

            23 -> {
                val composer = (capture0 as j0.d_2).d
                val table: M0 = composer.c
                val reader: L0_2 = table.f()
                var location: j0.i_2? = null
                var group = 0
                try {
                    // Groups are scanned in order. A group's own node is checked before its slots,
                    // and the first identical match ends the search, either directly or through an
                    // F0_2 wrapper's a field.
                    search@ while (group < table.e) {
                        if (reader.l(group)) {
                            val node = reader.n(group)
                            if (node === capture1 || (node as? F0_2)?.a === capture1) {
                                // A node match records a null slot, which tells it apart from a
                                // slot match below.
                                location = j0.i_2(null, group)
                                break
                            }
                        }
                        val groups = reader.b
                        val slotStart = O0_2.c(groups, group)
                        val next = group + 1
                        // Group records are five ints wide, and field 4 of the next record holds
                        // that group's slot start. If this group starts at 10 and the next at 14,
                        // it has 4 slots. The last group measures against reader.e instead.
                        val slotCount = (if (next < reader.c) groups[next * 5 + 4] else reader.e) - slotStart
                        var slot = 0
                        while (slot < slotCount) {
                            val value = reader.h(group, slot)
                            if (value === capture1 || (value as? F0_2)?.a === capture1) {
                                location = j0.i_2(slot, group)
                                break@search
                            }
                            slot++
                        }
                        group = next
                    }
                } finally {
                    // The reader is closed even when a cast or lookup throws mid-search.
                    reader.c()
                }
                val path = if (location != null) {
                    val groupIndex = location.a
                    val slotIndex = location.b
                    val pathReader: L0_2 = table.f()
                    val groupPath = try {
                        // A second reader builds the path from the found group and slot and is
                        // likewise closed in a finally block.
                        u2.a_2.W(pathReader, groupIndex, slotIndex)
                    } finally {
                        pathReader.c()
                    }
                    T3.n_2.O0(groupPath, composer.F())
                } else {
                    // When nothing matched, T3.w_2.d is used as the path.
                    T3.w_2.d
                }
                j0.a_2(path)
            }

            // Branches 24 to 28 delegate directly to serialization helpers, each taking the two
            // captures in the order shown.
            24 -> kotlinx.serialization.g_2.c(capture0 as String, capture1 as kotlinx.serialization.g_2)

            25 -> kotlinx.serialization.internal.G_2.a(capture0 as kotlinx.serialization.internal.G_2, capture1 as String)

            26 -> t0_2.b(capture0 as String, capture1 as t0_2)

            27 -> kotlinx.serialization.json.internal.E_2.a(capture0 as SerialDescriptor,
                    capture1 as kotlinx.serialization.json.c_2)

            28 -> kotlinx.serialization.json.internal.E_2.b(capture0 as SerialDescriptor,
                    capture1 as kotlinx.serialization.json.u)

            else -> {
                val regex = capture0 as o4.i_2
                val input = capture1 as CharSequence
                // The matcher is built from the d field of capture0 and applied to the whole
                // input, and h starts its work at offset 0.
                val matcher: Matcher = regex.d.matcher(input)
                android.support.v4.media.session.b_2.h(matcher, 0, input)
            }
        }
    }
}
