/*
 * This Executor singleton runs each command at once on the calling thread.
 */
package app.ui.screens

import java.util.concurrent.Executor

internal enum class DirectExecutor : Executor {
    INSTANCE;

    override fun execute(command: Runnable) = command.run()

    override fun toString() = "DirectExecutor"
}
