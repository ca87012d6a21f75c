/*
 * Supplies a zero-argument function object whose result is chosen by an integer kind, for use
 * wherever a factory or default value is expected. NavigationDispatcherResolver passes kind 0,
 * which yields null, and DispatchingLambda kind 9 calls it directly. Every call evaluates its
 * branch again, so branches that construct objects or draw random values, such as 1, 6 and 7,
 * return a fresh result each time. Kind 9 always throws, and any kind outside 0 to 24 yields
 * o_2(0, 0).
 */
package app.compose.support

import com.player.janky.data.model.ConnectionProfile
import i0.v_2
import java.util.LinkedHashMap
import java.util.UUID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.V_2
import kotlinx.serialization.json.l_2
import kotlinx.serialization.p_2
import r.A0_2
import r.J_2
import r.p0_2
import z.o_2

/**
 * Zero-argument function whose result is selected by [kind].
 */
class ValueFactory(val kind: Int) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> null
            1 -> UUID.randomUUID().toString()
            2 -> Unit
            3 -> null
            4 -> null
            5 -> e0.a_2.d
            // If nextInt follows the java.util.Random bound rule, results fall in 65536 to
            // 2147483647, so they are never below 65536.
            6 -> j4.d_2.d.a().nextInt(2147418112) + 65536
            7 -> g0.d_2(LinkedHashMap())
            8 -> null
            9 -> throw IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present")
            10 -> null
            11 -> null
            12 -> p_2.a()
            13 -> l_2.b()
            14 -> l_2.c()
            15 -> l_2.d()
            16 -> l_2.e()
            17 -> l_2.f()
            18 -> kotlinx.serialization.internal.f_2(V_2)
            19 -> SealedClassSerializer(
                "com.player.janky.data.model.ConnectionProfile",
                ConnectionProfile::class,
                arrayOf(ConnectionProfile.M3u::class, ConnectionProfile.Xtream::class),
                arrayOf<KSerializer<out ConnectionProfile>>(
                    ConnectionProfile.M3u.serializer(),
                    ConnectionProfile.Xtream.serializer(),
                ),
                emptyArray<Annotation>(),
            )
            20 -> {
                val observer = v_2(V0.F_2(28))
                observer.e()
                observer
            }
            21 -> J_2.a
            22 -> p0_2()
            23 -> A0_2(0)
            24 -> true
            else -> o_2(0, 0)
        }
}
