package actions

import app.telladex.PairingViewModel
import app.telladex.StreamingPairingSubmission

/** Takes the keys sent from the streaming pairing page: saved and checked like keys typed on the TV. */
class PairingAction(
    val viewModel: PairingViewModel,
) : (StreamingPairingSubmission) -> Any {
    override fun invoke(submission: StreamingPairingSubmission): Any =
        viewModel.save(submission.realDebridKey, submission.torBoxKey, submission.tmdbApiKey)
}
