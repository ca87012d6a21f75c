package app.login

/**
 * Login wizard state.
 *
 * The [submitStatus] field carries progressive feedback while a profile
 * is being submitted, e.g. while channels are being pulled.
 */
data class LoginUiState(
    // Manual Xtream or M3U
    val mode: SyncSource = SyncSource.Xtream,
    val serverUrl: String = "",
    val username: String = "",
    val password: String = "",
    val m3uUrl: String = "",
    val epgUrl: String = "",
    val profileName: String = "",
    val includeMovies: Boolean = false,
    val includeSeries: Boolean = false,
    val pairingUrl: String? = null,
    val submitting: Boolean = false,
    val submitStatus: String? = null,
    val error: String? = null,
    val success: Boolean = false,
    // Edit mode — populated from an existing profile
    val isEditMode: Boolean = false,
    val originalServiceName: String? = null,
) {
    /** This state with the phone pairing address set. */
    fun withPairingUrl(url: String) = copy(pairingUrl = url)
}
