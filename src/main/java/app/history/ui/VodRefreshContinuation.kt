/*
 * Runs a resumable state machine that calls SearchViewModel.search with the stored view model and
 * query, then passes the result to the collector's c. create makes a fresh copy bound to a
 * collector, invoke runs that copy from step 0, and label records which step a resume continues
 * at.
 */
package app.history.ui

import S3.F_2

class VodRefreshContinuation(
    val viewModel: SearchViewModel,
    val query: String,
    completion: W3.c_2?
) :
    Y3.i_2(2, completion), g4.e_2 {
    var label = 0
    var collector: Any? = null

    override fun create(value: Any?, completion: W3.c_2): W3.c_2 {
        val copy = VodRefreshContinuation(viewModel, query, completion)
        copy.collector = value
        return copy
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as u4.h, p2 as W3.c_2) as VodRefreshContinuation).invokeSuspend(F_2.a)
    }

    override fun invokeSuspend(`$result`: Any?): Any? {
        val suspended = X3.a_2.COROUTINE_SUSPENDED
        val flowCollector: u4.h
        // Starting from the resume value lets step 1 pass on the search result it was resumed
        // with, since that step does not read it again.
        var emitted: Any? = `$result`
        when (label) {
            0 -> {
                u2.a_2.R(`$result`)
                flowCollector = collector as u4.h
                collector = flowCollector
                label = 1
                emitted = SearchViewModel.search(viewModel, query, this)
                if (emitted === suspended) {
                    return suspended
                }
            }
            1 -> {
                flowCollector = collector as u4.h
                u2.a_2.R(`$result`)
            }
            2 -> {
                u2.a_2.R(`$result`)
                return F_2.a
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        // Clearing the collector and moving to label 2 makes a later resume simply finish.
        collector = null
        label = 2
        return if (flowCollector.c(emitted, this) === suspended) suspended else F_2.a
    }
}
