/*
 * Registers a timeout clause with a select: a timeout of zero or less completes it at once with
 * Unit, otherwise a handler is scheduled on the select's context.
 */
package app.state2

import com.google.common.util.concurrent.u
import r4.A_2

internal object SelectRegister : (TimeoutClause, SelectInstance<*>, Any?) -> Unit {
    override fun invoke(clause: TimeoutClause, select: SelectInstance<*>, ignoredParam: Any?) {
        val time = clause.timeMillis
        // For example, 0 or -5 ms skips scheduling entirely.
        if (time <= 0) {
            (select as SelectImplementation<*>).result = Unit
            return
        }

        val timeoutHandler = u(select, clause, 11)
        select as SelectImplementation<*>
        val context = select.context
        select.handle = A_2.m(context).m(time, timeoutHandler, context)
    }
}
