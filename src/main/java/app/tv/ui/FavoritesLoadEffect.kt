/*
 * Runs as a resumable coroutine body that passes favoritesRef.flow and a new FavoritesCollector to
 * S_2.m, with this object as the continuation. The collector holds an empty list, prefsState and
 * the number 1. The step field drives a two-state machine: 0 starts the work, 1 is the resume
 * after S_2.m completes, and any other value throws.
 */
package app.tv.ui

import S3.F_2
import V.Z_2
import r4.y_2
import u4.S_2

/** Collects the favorites flow of [favoritesRef] into a list and reports it through [prefsState]. */
class FavoritesLoadEffect(
    @JvmField val favoritesRef: ChannelSource,
    @JvmField val prefsState: Z_2<*>,
    completion: W3.c_2<Any?>?
) : Y3.i_2(2, completion), g4.e_2<Any?, Any?, Any?> {
    @JvmField
    var step: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: W3.c_2<*>): W3.c_2<F_2> =
        FavoritesLoadEffect(favoritesRef, prefsState, completion as W3.c_2<Any?>) as W3.c_2<F_2>

    override fun invoke(scope: Any?, continuation: Any?): Any? =
        (create(scope as y_2, continuation as W3.c_2<*>) as FavoritesLoadEffect).invokeSuspend(F_2.a)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = X3.a_2.COROUTINE_SUSPENDED
        val current = step
        if (current != 0) {
            if (current != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            u2.a_2.R(result)
            return F_2.a
        }
        u2.a_2.R(result)
        val names = ArrayList<Any?>()
        val flow = favoritesRef.flow
        val collector = FavoritesCollector(names, prefsState, 1)
        // step is set to 1 before S_2.m is called, so a resume lands in the step-1 branch and
        // returns F_2.a instead of starting a second collection.
        step = 1
        S_2.m(flow, collector, this)
        return suspended
    }
}
