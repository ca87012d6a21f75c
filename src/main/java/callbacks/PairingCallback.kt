package callbacks

import app.telladex.PairingViewModel
import app.telladex.StreamingPairingSubmission

/** The keys the streaming pairing page starts from: the ones the TV shows now. */
class PairingCallback(
    val viewModel: PairingViewModel,
) : () -> StreamingPairingSubmission {
    override fun invoke(): StreamingPairingSubmission {
        val state = viewModel.stateFlow.value
        return StreamingPairingSubmission(state.realDebridKey, state.torBoxKey, state.tmdbApiKey)
    }
}
