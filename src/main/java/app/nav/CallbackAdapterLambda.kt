/*
 * Adapts a callback to the input each kind expects: it casts the value, wraps a String or a
 * Channel.Item's personId in a Route, or passes a Long through. Only kinds 1 and 2 return the
 * callback's result; the rest return Unit.
 */
package app.nav

import com.player.janky.ui.nav.Route
import app.stream.Channel

class CallbackAdapterLambda(
    val callback: (Any?) -> Any?,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            callback.invoke(value as NavTarget)
            Unit
        }
        1 -> {
            val snapshot = callback.invoke(value as i0.k_2) as i0.f_2
            // Reading and replacing i0.m_2.d both happen under the lock on i0.m_2.c.
            synchronized(i0.m_2.c) { i0.m_2.d = i0.m_2.d.k(snapshot.g()) }
            snapshot
        }
        2 -> callback.invoke(value as Long)
        3 -> {
            callback.invoke(Route.Player(value as String, false))
            Unit
        }
        else -> {
            callback.invoke(Route.Person((value as Channel.Item).personId))
            Unit
        }
    }
}
