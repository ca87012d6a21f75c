/*
 * Implements a two-argument function whose branch is fixed by the integer kind given at
 * construction. Many branches read one field from the second argument. Several treat the first
 * argument as a g0.b_2 scope, map each field of a style value through E_2.a with its own key, and
 * collect the results with T3.o_2.i0. Others fold elements into an accumulator: a string, a W3.h
 * context, a counter, a found element, or a w4.w_2 state. Branch 16 rebuilds a map in place from a
 * packed hash table.
 */
package app.serialization

import V0.E_2
import V0.G_2
import V0.H_2
import V0.N_2
import V0.S_2
import V0.T_2
import V0.k_2
import V0.v_2
import V0.x_2
import o.U_2
import o.Y_2
import r.A0_2
import kotlin.Function2

class PairMapper(val kind: Int): Function2<Any?, Any?, Any?> {
    override fun invoke(
        first: Any?,
        second: Any?
    ): Any? {
        when (kind) {
            0 -> return (second as g1.f_2).a
            1 -> return (second as g1.h).a
            2 -> return (second as g1.g_2).a
            3 -> return (second as T_2).a
            // Each field is paired with its own E_2 or G_2 key, and some are first wrapped in g1
            // or h1 types. The argument order fixes the position of each result.
            4 -> {
                val scope = first as g0.b_2
                val style = second as v_2
                return T3.o_2.i0(
                    E_2.a(g1.k_2(style.a), E_2.q, scope),
                    E_2.a(g1.m_2(style.b), E_2.r, scope),
                    E_2.a(h1.o_2(style.c), E_2.v, scope),
                    E_2.a(style.d, E_2.l, scope),
                    E_2.a(style.e, G_2.a, scope),
                    E_2.a(style.f, E_2.A, scope),
                    E_2.a(g1.e_2(style.g), G_2.c, scope),
                    E_2.a(g1.d_2(style.h), E_2.s, scope),
                    E_2.a(style.i, G_2.d, scope)
                )
            }
            5 -> return (second as S_2).a
            6 -> {
                val scope = first as g0.b_2
                val style = second as H_2
                // Unlike the branch above, this one passes the literal -1 and style.g unchanged,
                // without going through E_2.a.
                return T3.o_2.i0(
                    E_2.a(r0.s_2(style.a.b()), E_2.p, scope),
                    E_2.a(h1.o_2(style.b), E_2.v, scope),
                    E_2.a(style.c, E_2.m, scope),
                    E_2.a(style.d, E_2.t, scope),
                    E_2.a(style.e, E_2.u, scope),
                    -1,
                    style.g,
                    E_2.a(h1.o_2(style.h), E_2.v, scope),
                    E_2.a(style.i, E_2.n, scope),
                    E_2.a(style.j, E_2.k, scope),
                    E_2.a(style.k, E_2.y, scope),
                    E_2.a(r0.s_2(style.l), E_2.p, scope),
                    E_2.a(style.m, E_2.j, scope),
                    E_2.a(style.n, E_2.o, scope)
                )
            }
            7 -> {
                val scope = first as g0.b_2
                val styles = second as N_2
                return T3.o_2.i0(
                    E_2.a(styles.a, E_2.h, scope),
                    E_2.a(styles.b, E_2.h, scope),
                    E_2.a(styles.c, E_2.h, scope),
                    E_2.a(styles.d, E_2.h, scope)
                )
            }
            8 -> {
                val scope = first as g0.b_2
                val link = second as x_2
                return T3.o_2.i0(
                    link.a,
                    E_2.a(k_2(link.b), G_2.b, scope)
                )
            }
            9 -> return (second as k_2).a
            10 -> return (second as g1.e_2).a
            11 -> {
                val scope = first as g0.b_2
                val value = second as g1.s_2
                return T3.o_2.i0(
                    E_2.a(g1.r_2(value.a), G_2.e, scope),
                    value.b
                )
            }
            12 -> return (second as g1.r_2).a
            13 -> {
                val acc = first as String
                val element = second as W3.f_2
                // Joins elements with ", ". For example, "" with a gives "a", and "a" with b gives
                // "a, b".
                return if (acc.length == 0) element.toString() else acc + ", " + element
            }
            14 -> {
                val acc = first as W3.h
                val element = second as W3.f_2
                var result: W3.h = element
                // Takes element's key out of the accumulator. If l returns W3.i_2.d, element alone
                // is the result.
                val removed = acc.l(element.key)
                if (removed !== W3.i_2.d) {
                    // The interceptor is always kept as the outermost element
                    val interceptor = removed.x(W3.d_2.d) as W3.e_2?
                    result = if (interceptor == null) {
                        // With no W3.d_2.d entry, element is placed in front of whatever else
                        // remained.
                        W3.b_2(element, removed)
                    } else {
                        val left = removed.l(W3.d_2.d)
                        // If only the interceptor remained, the result pairs it with element and
                        // nothing else.
                        if (left === W3.i_2.d) {
                            W3.b_2(interceptor, result)
                        } else {
                            W3.b_2(interceptor, W3.b_2(element, left))
                        }
                    }
                }
                return result
            }
            15 -> {
                val enter = o.H_2.a(p.d_2.m(1600.0f, 4, null), 2)
                val spec = p.d_2.m(400.0f, 5, null)
                // Builds the exit half from a 400f spec scaled by 0.7f, next to the enter half
                // built from a 1600f spec.
                val exit = o.N_2(Y_2(null, null, U_2(0.7f, r0.O_2.b, spec), null, 119))
                return o.A_2(enter, exit)
            }
            16 -> {
                val registry = second as g0.d_2
                val entries = registry.e
                val keys = entries.b
                val values = entries.c
                val metadata = entries.a
                val lastIndex = metadata.size - 2
                // registry.d is cast, not copied, so the puts and removes below change that map
                // directly.
                val restored = registry.d as MutableMap<Any?, Any?>
                // Walks the occupied slots of the hash map, eight control bytes per group
                if (lastIndex >= 0) {
                    var i = 0
                    while (true) {
                        var slot = metadata[i]
                        // The mask is 0x80 in every byte. A byte matches when its top bit is set
                        // and its lowest bit is clear. The test passes unless all eight bytes of
                        // the group match, so groups with no full slot are skipped.
                        if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // Gives 8 for every group before lastIndex and 7 for the group at
                            // lastIndex. For example, with metadata size 3 and lastIndex 1, i=0
                            // scans 8 bytes and i=1 scans 7.
                            val count = 8 - ((i - lastIndex).inv() ushr 31)
                            for (j in 0 until count) {
                                // A byte below 128 marks an occupied slot, and its entry index is
                                // group times 8 plus the byte position.
                                if ((slot and 0xffL) < 128L) {
                                    val index = (i shl 3) + j
                                    val key = keys[index]
                                    // An empty inner map removes the key, so keys never map to
                                    // empty maps.
                                    val map = (values[index] as g0.f_2).c()
                                    if (map.isEmpty()) {
                                        restored.remove(key)
                                    } else {
                                        restored.put(key, map)
                                    }
                                }
                                slot = slot shr 8
                            }
                            // Only the last group yields fewer than 8 bytes, so this ends the scan
                            // there.
                            if (count != 8) {
                                break
                            }
                        }
                        if (i == lastIndex) {
                            break
                        }
                        i++
                    }
                }
                // Returns null instead of an empty map.
                return if (!restored.isEmpty()) restored else null
            }
            17 -> return second
            18 -> return kotlinx.serialization.l_2.e(first as m4.c_2, second as List<*>)
            19 -> return kotlinx.serialization.l_2.d(first as m4.c_2, second as List<*>)
            20 -> return (second as A0_2).a.h()
            // Returns the first argument and throws a ClassCastException if it is not a Boolean.
            21 -> return first as Boolean
            22 -> return (first as W3.h).o(second as W3.f_2)
            23 -> return (first as W3.h).o(second as W3.f_2)
            24 -> return (first as Int) + 1
            25 -> {
                val element = second as W3.f_2
                if (element is w4.t_2) {
                    val count = first as? Int ?: 1
                    // A missing or non-Int first value counts as 1, so null gives 2. A count of 0
                    // returns the element itself.
                    return if (count == 0) element else count + 1
                }
                return first
            }
            26 -> {
                val found = first as w4.t_2?
                val element = second as W3.f_2
                // Keeps the first w4.t_2 found and ignores later elements.
                if (found != null) {
                    return found
                }
                return element as? w4.t_2
            }
            27 -> {
                val state = first as w4.w_2
                val element = second as W3.f_2
                if (element is w4.t_2) {
                    // Records the element's b result and the element at the same index of two
                    // parallel arrays, then advances d. The arrays must have room for every
                    // matching element.
                    val oldValue = element.b(state.a)
                    val index = state.d
                    state.b[index] = oldValue
                    state.d = 1 + index
                    state.c[index] = element
                }
                return state
            }
            28 -> {
                val size = first as Int
                // When second is not Ltr, the factor is 2 and the result equals size. For Ltr it
                // is 0. For example, size 101 gives 101 or 0.
                return Math.round((1 + (if ((second as h1.m_2) != h1.m_2.Ltr) -1.0f * -1 else -1.0f)) * (size / 2.0f))
            }
            else -> {
                val size = first as Int
                // Rounds half of size. For example, 101 gives round(50.5), which is 51.
                return Math.round((1 + 0.0f) * ((size - 0) / 2.0f))
            }
        }
    }
}
