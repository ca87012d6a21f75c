/*
 * Immutable settings state; lastValidation and pairingUrl are the only nullable fields.
 */
package app.telladex

data class MediaSettingsState(
    val realDebridKey: String,
    val torBoxKey: String,
    val tmdbApiKey: String,
    val lastValidation: String?,
    val isLoaded: Boolean,
    val pairingUrl: String?
)
