package app.login

/** Values a phone posts from the pairing form. */
data class PairingSubmission(
    val type: String,
    val name: String,
    val serverUrl: String,
    val username: String,
    val password: String,
    val m3uUrl: String,
    val epgUrl: String,
    val includeMovies: Boolean,
    val includeSeries: Boolean,
)
