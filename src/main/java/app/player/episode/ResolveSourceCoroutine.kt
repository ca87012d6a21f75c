package app.player.episode

import app.stream.StreamSource
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class ResolveSourceCoroutine(
    private val viewModel: SourcesViewModel,
    private val source: StreamSource,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.uiState.update { it.copy(unrestrictInProgress = true, error = null) }
        // Both outcomes clear unrestrictInProgress; a failure with no message gets a generic error
        // text. A cancelled job stops without touching the state.
        val result = runCatching { viewModel.sourceRepo.unrestrictLink(source) }
        result.onSuccess { url ->
            viewModel.uiState.update { it.copy(unrestrictInProgress = false, resolvedUrl = url) }
        }
        result.onFailure { e ->
            if (e is CancellationException) throw e
            viewModel.uiState.update { it.copy(unrestrictInProgress = false, error = e.message ?: "Failed to resolve source") }
        }
    }
}
