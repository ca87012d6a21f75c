/*
 * Records one clause registered in a select, and releases what that registration left in current
 * when dispose is called.
 */
package app.state2

import r4.M_2
import w4.q_2

internal class SelectCase(
    val select: SelectImplementation<*>,
    val param: Any?,
    val function: (Any?, Any?, Any?) -> Any?,
    val block: (Any?, Any?, Any?) -> Any?,
    val scroll: Any?,
    val suspendLambda: Any?,
    onHandle: Any?,
) {
    var index = -1
    var current: Any? = null

    fun dispose() {
        // Reading current into a local lets the smart casts hold; null or other types are left
        // alone.
        when (val current = current) {
            is q_2 -> {
                current.h(index, select.context)
            }
            is M_2 -> {
                current.a()
            }
        }
    }
}
