/*
 * Carries the three keys sent from the pairing form to onSubmit.
 */
package app.telladex

data class StreamingPairingSubmission(
    val realDebridKey: String,
    val torBoxKey: String,
    val tmdbApiKey: String,
)
