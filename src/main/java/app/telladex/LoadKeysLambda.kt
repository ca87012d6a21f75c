/*
 * Copies the three stored API keys from preferences into the view model's state flow and sets
 * isLoaded; update keeps every other field, such as pairingUrl.
 */
package app.telladex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class LoadKeysLambda(
    val viewModel: PairingViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val current = viewModel.stateFlow
        current.update {
            it.copy(
                realDebridKey = viewModel.preferences.getRealDebridKey(),
                torBoxKey = viewModel.preferences.getTorboxKey(),
                tmdbApiKey = viewModel.preferences.getTmdbApiKey(),
                isLoaded = true
            )
        }
    }
}
