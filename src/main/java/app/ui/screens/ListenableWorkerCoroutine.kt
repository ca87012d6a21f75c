/*
 * Bridges coroutines to ListenableFuture. launchFuture starts the block in a new scope built from
 * the given context. The private helper then passes the block's result, cancellation or failure to
 * the future's completer. Cancelling the future cancels the job.
 */
package app.ui.screens

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

private suspend fun <T> CoroutineScope.runListenableWorkerCoroutine(
    block: suspend CoroutineScope.() -> T,
    completer: CallbackToFutureAdapter.Completer<T>
) {
    try {
        val result = block()
        completer.set(result)
    } catch (cancelled: CancellationException) {
        completer.setCancelled()
    } catch (throwable: Throwable) {
        completer.setException(throwable)
    }
}

// Runs the block in a new coroutine and completes the returned future with its outcome
fun <T> launchFuture(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T
): ListenableFuture<T> {
    val start = CoroutineStart.DEFAULT
    return CallbackToFutureAdapter.getFuture { completer ->
        val job = CoroutineScope(context).launch(start = start) {
            runListenableWorkerCoroutine(block, completer)
        }
        // Cancelling the future cancels the coroutine too.
        completer.addCancellationListener({ job.cancel() }, { it.run() })
        // The adapter uses the returned job only as a debug tag. The cancellation listener above
        // runs inline, on the thread that cancels.
        job
    }
}
