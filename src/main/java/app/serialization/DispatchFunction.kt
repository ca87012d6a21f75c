/*
 * Implements a one-argument function whose behaviour is chosen once by the integer kind given at
 * construction. Each call switches on kind, casts the argument to the type that branch expects,
 * and then wraps it, reads from it, or runs a side effect. Branches that only mutate their
 * argument or shared state return S3.F_2.a as their result. If the argument does not match the
 * chosen kind, the cast throws a ClassCastException.
 */
package app.serialization

import V0.G_2
import V0.k_2
import android.content.res.Configuration
import android.content.res.Resources
import com.player.janky.data.remote.sources.TorrentioProvider
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.internal.Q0_2
import p.e0_2
import p.z0_2
import kotlin.Function1

class DispatchFunction(val kind: Int): Function1<Any?, Any?> {

    /**
     * Ignores its source argument and fixes kind at 9, so every call on such an instance goes to
     * the throwing branch.
     */
    constructor(source: h1.e_2) : this(9)

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                return k_2(arg as Int)
            }
            1->
                return g1.e_2(arg as Int)
            2-> {
                val list = arg as List<*>
                // A first element of false or null becomes null, and the !! below then throws a
                // NullPointerException. Any other value is passed through G_2.e.f and cast to
                // g1.r_2.
                val restored = list[0].let { f ->
                    if (f == false || f == null) null else (G_2.e.f as Function1<Any?, Any?>).invoke(f) as g1.r_2?
                }!!
                // The second list element must be a non-null Boolean, or the !! throws.
                return g1.s_2(restored.a, (list[1] as Boolean?)!!)
            }
            3->
                return g1.r_2(arg as Int)
            4 -> return S3.F_2.a
            5 -> {
                val builder = arg as ClassSerialDescriptorBuilder
                builder.element("type", Q0_2.INSTANCE.descriptor)
                builder.element("value", buildClassSerialDescriptor("Any"))
                return S3.F_2.a
            }
            6 -> {
                return Y1.a_2(arg as X1.c_2)
            }
            7-> {
                val charW = o.H_2.a(p.d_2.n(700, 6, null), 2)
                val charH = o.H_2.b(p.d_2.n(700, 6, null), 2)
                return o.A_2(
                    charW,
                    charH
                )
            }
            8-> {
                val charW = o.H_2.a(p.d_2.n(700, 6, null), 2)
                val charH = o.H_2.b(p.d_2.n(700, 6, null), 2)
                return o.A_2(
                    charW,
                    charH
                )
            }
            // Never returns; it throws whatever q_2.i builds from the argument.
            9-> throw kotlin.jvm.internal.q_2.i(arg)
            // True only when the night bits of uiMode equal UI_MODE_NIGHT_YES. The mask drops the
            // other uiMode flags before the comparison.
            10 -> return (arg as Resources).configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            11 -> return TorrentioProvider.TorrentioStream.toTrackerParam(arg as String)
            12 -> return g0.d_2(arg as Map<*, *>)
            13 -> return arg
            14 -> {
                // The lock on i0.m_2.c keeps the observer list from being changed by another
                // thread while it is walked.
                synchronized(i0.m_2.c) {
                    val observers = i0.m_2.i as List<*>
                    // The size is read once, so the loop covers the entries present at the start
                    // and calls them in index order.
                    val size = observers.size
                    for (index in 0 until size) {
                        (observers[index] as Function1<Any?, Any?>).invoke(arg)
                    }
                }
                return S3.F_2.a
            }
            15 -> return S3.F_2.a
            16 -> {
                val serializer = T3.n_2.E0(arg as List<*>) as KSerializer<*>
                return l2.h(serializer,0)
            }
            17 -> {
                // Same as the branch above, except that l2.h receives 1 instead of 0.
                val serializer = T3.n_2.E0(arg as List<*>) as KSerializer<*>
                return l2.h(serializer,1)
            }
            18 -> return kotlinx.serialization.l_2.a(arg as m4.c_2)
            19 -> return kotlinx.serialization.l_2.b(arg as m4.c_2)
            20 -> return kotlinx.serialization.descriptors.i_2.a(arg as ClassSerialDescriptorBuilder)
            21 -> return kotlinx.serialization.descriptors.i_2.b(arg as ClassSerialDescriptorBuilder)
            22 -> return kotlinx.serialization.json.l_2.a(arg as ClassSerialDescriptorBuilder)
            23 -> return kotlinx.serialization.json.x_2.a(arg as Map.Entry<*,*>)
            24 -> {
                return (arg as n3.g_2).f
            }
            25 -> return (arg as Iterable<*>).iterator()
            26 -> return S3.F_2.a
            27 -> {
                arg as e0_2
                // Reads f before and after the d call so that only a real change triggers the
                // handling below.
                val previous = arg.f
                ((z0_2.b as S3.h<*>).value as i0.v_2).d(arg, z0_2.a, arg.g)
                val current = arg.f
                if (previous != current) {
                    val flashPlayer = arg.n
                    if (flashPlayer != null) {
                        // If the player's a is greater than the new f, the player is reset through
                        // arg.n(). Otherwise the player takes the new value.
                        if (flashPlayer.a > current) {
                            arg.n()
                        } else {
                            flashPlayer.g = current
                            // h is recomputed only while b is null. For example, if e.a(0) returns
                            // 0.25 and f is 1000, U receives 750.0.
                            if (flashPlayer.b == null) flashPlayer.h = i4.a_2.U((1.0 - flashPlayer.e.a(0)) * arg.f)
                        }
                    } else {
                        // Without a player, a change to a non-zero value starts one through q(). A
                        // change to zero does nothing.
                        if (current != 0L) {
                            arg.q()
                        }
                    }
                }
                return S3.F_2.a
            }
            28 -> {
                arg as g4.a_2
                arg.invoke()
                return S3.F_2.a
            }
            else -> {
                // Any kind outside 0 to 28 lands here and needs a Float argument.
                return p.n_2(arg as Float)
            }
        }
    }
}
