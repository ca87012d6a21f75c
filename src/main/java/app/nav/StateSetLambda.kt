/*
 * Passes a route to an ItemSink. Kind 0 only adds it, and any other kind calls clear before adding
 * it.
 */
package app.nav

import app.stack.ItemSink

class StateSetLambda(
    val state: ItemSink,
    val kind: Int
) : (NavTarget) -> Unit {
    override fun invoke(route: NavTarget) {
        when (kind) {
            0 -> state.add(route)
            else -> {
                state.clear()
                state.add(route)
            }
        }
    }
}
