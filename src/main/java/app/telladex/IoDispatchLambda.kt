/*
 * Runs StartPairingServerJob(viewModel, null) on Dispatchers.IO, ignoring the scope it is given,
 * and suspends until that job returns.
 */
package app.telladex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IoDispatchLambda(
    val viewModel: PairingViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO, StartPairingServerJob(viewModel, null) as suspend CoroutineScope.() -> Unit)
    }
}
