/*
 * Queues Runnables and hands them to a delegate Executor, tracking the one in flight in active so
 * a new command only triggers dispatch when nothing is active. Under the Executor constructor each
 * command is wrapped so that, once it returns or throws, runNext polls the next one; the
 * ExecutorService constructor wraps commands with u instead.
 */
package app.work

import com.google.common.util.concurrent.u
import java.util.ArrayDeque
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

class SerialExecutor : Executor {
    val kind: Int         // 0 = ExecutorService ctor, 1 = Executor ctor
    val delegate: Executor
    val tasks: ArrayDeque<Runnable> = ArrayDeque()
    val lock = Any()
    var active: Runnable? = null

    /**
     * An argument statically typed as ExecutorService selects this constructor, because Kotlin
     * picks the more specific overload.
     */
    constructor(executor: ExecutorService) {
        kind = 0
        delegate = executor
    }

    constructor(executor: Executor) {
        kind = 1
        delegate = executor
    }

    fun runNext() {
        if (kind == 1) {
            synchronized(lock) {
                val next = tasks.poll()
                active = next
                next?.let { delegate.execute(it) }
            }
        } else {
            val next = tasks.poll()
            active = next
            if (next != null) delegate.execute(next)
        }
    }

    override fun execute(command: Runnable) {
        if (kind == 1) {
            synchronized(lock) {
                // Run the command, then hand the next queued task to the delegate.
                tasks.offer(Runnable {
                    try {
                        command.run()
                    } finally {
                        // This is in finally so a throwing command still passes control on;
                        // otherwise active would stay set and later commands would never be
                        // dispatched.
                        runNext()
                    }
                })
                if (active == null) runNext()
            }
        } else {
            synchronized(lock) {
                tasks.add(u(this, command, 2))
                if (active == null) {
                    runNext()
                }
            }
        }
    }
}
