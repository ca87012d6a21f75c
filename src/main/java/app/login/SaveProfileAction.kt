package app.login

/**
 * Kind 0 submits the login; any other kind builds a [PairingSubmission] from
 * the current state, or null when nothing has been entered yet.
 */
class SaveProfileAction(
    private val viewModel: LoginViewModel,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                viewModel.signIn()
                // Kind 0 always yields Unit, never null, so callers can tell it apart from an
                // empty form.
                Unit
            }
            else ->
                viewModel.mutableState.value.let {
                    // Returns null only when profile name, server URL and playlist URL are all
                    // blank; a username or password alone still yields a submission.
                    if (it.profileName.isBlank() && it.serverUrl.isBlank() && it.m3uUrl.isBlank()) null
                    else PairingSubmission(
                        type = if (it.mode == SyncSource.M3u) "m3u" else "xtream",
                        name = it.profileName,
                        serverUrl = it.serverUrl,
                        username = it.username,
                        password = it.password,
                        m3uUrl = it.m3uUrl,
                        epgUrl = it.epgUrl,
                        includeMovies = it.includeMovies,
                        includeSeries = it.includeSeries,
                    )
                }
        }
    }
}
