package app.compose.support

import L0.S_2
import V.C_2
import V.q_2
import android.view.View
import com.player.janky.R

/**
 * Resolves the navigation event dispatcher owner from the composition, preferring an explicitly
 * provided CompositionLocal and otherwise walking the View hierarchy.
 */
object NavigationDispatcherResolver {

    @JvmField
    val dispatcherLocal = C_2(ValueFactory(0))

    /**
     * Returns the nearest navigation event dispatcher owner available to [composer], or `null`
     * if none is found.
     */
    @JvmStatic
    fun findDispatcher(composer: q_2): Z1.c_2? {
        // An explicitly provided value wins, and the View hierarchy is then never consulted.
        val local = composer.j(dispatcherLocal) as Z1.c_2?
        if (local != null) {
            // Both branches pair their a0 call, each with its own key, with q(false) before
            // returning.
            composer.a0(950834231)
            composer.q(false)
            return local
        }
        composer.a0(950836184)
        // Follows v1.g_2.b from the View read from the composer until it yields a non-View; the
        // first tagged Z1.c_2 wins, otherwise null.
        val owner = (composer.j(S_2.f) as View).let { view ->
            generateSequence(view) { v -> v1.g_2.b(v) as? View }
                .mapNotNull { v -> v.getTag(R.id.view_tree_navigation_event_dispatcher_owner) as? Z1.c_2 }
                .firstOrNull()
        }
        composer.q(false)
        return owner
    }
}
