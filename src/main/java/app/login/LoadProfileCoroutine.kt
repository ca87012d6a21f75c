/*
 * Loads a stored connection profile by id and rewrites the login wizard state from it, so the form
 * opens prefilled for editing. The profile's fields go into the fields for its kind, and the other
 * kind's fields are blanked so stale values are not carried along. Any error is cleared, and the
 * name is kept as originalServiceName.
 */
package app.login

import com.player.janky.data.model.ConnectionProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Fetch a profile by name and switch the wizard into edit mode.
 */
class LoadProfileCoroutine(
    private val profileId: String,
    private val viewModel: LoginViewModel,
) {
    context(_: CoroutineScope) suspend operator fun invoke() {
        // Returns with no state change when readProfile yields null for this id.
        val profile = viewModel.profiles.readProfile(profileId) ?: return
        // SubmitLoginCoroutine compares originalServiceName with the saved name to decide whether
        // to drop the old entry after a rename.
        viewModel.mutableState.update { current ->
            when (profile) {
                is ConnectionProfile.Xtream -> current.copy(
                    mode = SyncSource.Xtream,
                    serverUrl = profile.serverUrl,
                    username = profile.username,
                    password = profile.password,
                    m3uUrl = "",
                    epgUrl = "",
                    profileName = profile.name,
                    error = null,
                    isEditMode = true,
                    originalServiceName = profile.name,
                )

                is ConnectionProfile.M3u -> current.copy(
                    mode = SyncSource.M3u,
                    serverUrl = "",
                    username = "",
                    password = "",
                    m3uUrl = profile.playlistUrl,
                    epgUrl = profile.epgUrl,
                    profileName = profile.name,
                    error = null,
                    isEditMode = true,
                    originalServiceName = profile.name,
                )
            }
        }
    }
}
