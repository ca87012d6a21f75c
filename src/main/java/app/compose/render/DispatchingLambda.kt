/*
 * Runs one of seven bodies chosen by kind, casting its untyped arguments, with target and extra
 * supplying the captured values. Most bodies that take a composer share one shape: a value read by
 * composer.M() is reused unless it equals V.l_2.a or a change check on its inputs is true, in
 * which case a new value is built and passed to l0. Bodies 1, 2 and 5 sit between a0 with a fixed
 * key and q(false), while body 3 and the default branch gate their work on the bits in p3. Body 4
 * works on a text span instead of a composer.
 */
package app.compose.render

import E0.M_2
import F.v0_2
import Q.N_2
import Q.P_2
import Q.Q_2
import V.Z_2
import V.e1
import V.q_2
import V.r_2
import V0.H_2
import Z0.C_2
import Z0.s_2
import android.graphics.Typeface
import android.text.Spannable
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import app.data.entity.w_2
import r.W_2
import r4.y_2

// Several three-argument lambdas merged into one class; [kind] selects which body runs.
internal class DispatchingLambda(
    private val target: Any,
    private val extra: Any?,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Any kind outside 0 to 5 falls to the default branch, so kind is never range-checked; each
     * branch casts its arguments, and a wrong type throws ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (kind) {
            0 -> {
                // On cancellation the owner is cleared and the lock is released.
                val mutex = target as A4.d_2
                A4.d_2.h.set(mutex, null)
                mutex.g(null)
                Unit
            }

            1 -> {
                val composer = p2 as q_2
                composer.a0(-102778667)
                val empty = V.l_2.a
                var rememberedScope = composer.M()
                // The scope and the press holder are built only when the slot value equals
                // V.l_2.a, since no input is checked for them.
                if (rememberedScope === empty) {
                    rememberedScope = r_2.n(composer)
                    composer.l0(rememberedScope)
                }
                val scope = rememberedScope as y_2
                var rememberedPress = composer.M()
                if (rememberedPress === empty) {
                    rememberedPress = r_2.u(null)
                    composer.l0(rememberedPress)
                }
                val pendingPress = rememberedPress as Z_2
                val latestOnEnterZoom = r_2.y(target as Function1<*, *>, composer)
                val interactionSource = extra as v.l_2
                val sourceChanged = composer.f(interactionSource)
                var disposeEffect = composer.M()
                // The dispose effect is rebuilt when composer.f(interactionSource) is true, so the
                // pendingPress it captures is paired with the current interactionSource.
                if (sourceChanged || disposeEffect === empty) {
                    disposeEffect = A.r_2(pendingPress, interactionSource, 9)
                    composer.l0(disposeEffect)
                }
                r_2.c(interactionSource, disposeEffect as Function1<*, *>, composer)
                // With or, all three calls run on every pass; with || a true result from h would
                // skip the f calls after it.
                val changed = composer.h(scope) or composer.f(interactionSource) or composer.f(latestOnEnterZoom)
                var handler = composer.M()
                if (changed || handler === empty) {
                    handler = v0_2(scope, pendingPress, interactionSource, latestOnEnterZoom)
                    composer.l0(handler)
                }
                val result = M_2.a(k0.m_2.b, interactionSource, handler as PointerInputEventHandler)
                composer.q(false)
                result
            }

            2 -> {
                val composer = p2 as q_2
                composer.a0(759876635)
                val empty = V.l_2.a
                var rememberedState = composer.M()
                if (rememberedState === empty) {
                    rememberedState = r_2.p(target as Function0<*>)
                    composer.l0(rememberedState)
                }
                val rememberUpdatedOnStop = rememberedState as e1
                var rememberedAnchor = composer.M()
                if (rememberedAnchor === empty) {
                    // The start value is read from the state built from target only when the
                    // anchor is first created, so later values from that state do not move an
                    // anchor that already exists.
                    val initial = (rememberUpdatedOnStop.value as q0.b_2).a_4
                    rememberedAnchor = p.c_2(q0.b_2(initial), Q_2.b, q0.b_2(Q_2.c), 8)
                    composer.l0(rememberedAnchor)
                }
                val resetDrag = rememberedAnchor as p.c_2
                val anchorChanged = composer.h(resetDrag)
                var effect = composer.M()
                if (anchorChanged || effect === empty) {
                    effect = P_2(rememberUpdatedOnStop, resetDrag, null)
                    composer.l0(effect)
                }
                r_2.e(composer, effect as Function2<*, *, *>, Unit)
                val anchorState = resetDrag.c
                val stateChanged = composer.f(anchorState)
                var actionCallback = composer.M()
                if (stateChanged || actionCallback === empty) {
                    actionCallback = N_2(anchorState, 0)
                    composer.l0(actionCallback)
                }
                val result = (extra as Function1<Any?, Any?>).invoke(actionCallback as Function0<*>) as k0.p_2
                composer.q(false)
                result
            }

            3 -> {
                val composer = p2 as q_2
                val changed = p3 as Int
                // Work runs when bit 0 of changed is set or bit 4 is clear: 16 gives 16 and 17 =
                // 16 and goes to U, while 17 or 0 run the body.
                if (composer.R(changed and 1, (changed and 17) != 16)) {
                    (target as V1.g_2).b.invoke(extra as V1.f_2, composer, 0)
                } else {
                    composer.U()
                }
                Unit
            }

            4 -> {
                val span = p1 as H_2
                val start = p2 as Int
                val end = p3 as Int
                val fontFamily = span.f
                val fontWeight = span.c ?: s_2.h
                val fontStyle = span.d?.a ?: 0
                val fontSynthesis = span.e?.a ?: 65535
                val intrinsics = (extra as d1.c_2).e as d1.d_2
                val resolved = (intrinsics.e as Z0.j_2).b(fontFamily, fontWeight, fontStyle, fontSynthesis)
                // A C_2 result yields its d directly; any other result is wrapped with the
                // previous intrinsics.j and becomes the new j, so j gains one link for each such
                // lookup.
                val cached: Typeface = if (resolved !is C_2) {
                    // Mutable results are tracked so later changes can be detected.
                    val holder = w_2(resolved, intrinsics.j)
                    intrinsics.j = holder
                    holder.c as Typeface
                } else {
                    resolved.d as Typeface
                }
                (target as Spannable).setSpan(Y0.b_2(1, cached), start, end, 33)
                Unit
            }

            5 -> {
                val composer = p2 as q_2
                composer.a0(-353972293)
                val base = (target as W_2).b(extra as v.l_2, composer)
                val baseChanged = composer.f(base)
                var result = composer.M()
                // W_2.b is called on every pass, but the r.Z_2 wrapper is replaced only when f
                // reports a change in base or the slot is empty; otherwise the stored wrapper is
                // returned.
                if (baseChanged || result === V.l_2.a) {
                    result = r.Z_2(base)
                    composer.l0(result)
                }
                composer.q(false)
                result as r.Z_2
            }

            else -> {
                val composer = p2 as q_2
                val changed = p3 as Int
                if (composer.R(changed and 1, (changed and 17) != 16)) {
                    var remembered = composer.M()
                    if (remembered === V.l_2.a) {
                        remembered = s.d_2()
                        composer.l0(remembered)
                    }
                    val arrangement = remembered as s.d_2
                    // The same remembered instance is reused while the slot holds it, so clearing
                    // a first stops entries added by target in an earlier pass from carrying into
                    // this one.
                    arrangement.a.clear()
                    (target as Function1<Any?, Any?>).invoke(arrangement)
                    arrangement.a(extra as s.c_2, composer, 0)
                } else {
                    composer.U()
                }
                Unit
            }
        }
    }
}
