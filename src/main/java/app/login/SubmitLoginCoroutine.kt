/*
 * Turns a snapshot of the login wizard state into a saved connection profile and reports progress
 * through the view model's state flow. invoke wraps the private submit in runCatching. submit
 * validates the fields for the chosen mode, authenticates Xtream accounts and writes the profile
 * to the preferences store. When the store then holds the profile's key, it also refreshes
 * channels and schedules sync work. Success shows a status line for 800 ms before setting success,
 * while any thrown error clears submitting and sets error.
 */
package app.login

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import app.channels.AddItemSuspend
import app.channels.ProfileRepository
import app.channels.RemoveItemSuspend
import com.player.janky.data.model.ConnectionProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * Validate and persist the profile, pull channels and schedule sync work
 * when the profile is already known, and flip to the success screen.
 */
class SubmitLoginCoroutine(
    private val state: LoginUiState,
    private val viewModel: LoginViewModel,
) {
    /**
     * Every failure in submit, including the require checks and a rejected login, ends in the
     * error branch, and submitting is reset on both paths.
     */
    context(_: CoroutineScope) suspend operator fun invoke() {
        runCatching {
            submit()
        }.onSuccess {
            // it.first is the hasChannels flag from submit: true shows the channels message, false
            // the service-added one.
            viewModel.mutableState.update { st ->
                st.copy(
                    submitStatus = if (it.first) "✓ Channels loaded" else "✓ Service added",
                )
            }
            // The pause keeps the status text visible before the next update clears it and sets
            // success.
            delay(timeMillis = 800)
            viewModel.mutableState.update { st ->
                st.copy(
                    success = true,
                    submitting = false,
                    submitStatus = null,
                )
            }
        }.also {
            // An exception with a null message is shown as "Login failed".
            it.exceptionOrNull()?.let { error ->
                viewModel.mutableState.update { st ->
                    st.copy(
                        submitting = false,
                        submitStatus = null,
                        error = error.message ?: "Login failed",
                    )
                }
            }
        }
    }

    context(_: CoroutineScope) private suspend fun submit(): Pair<Boolean, ConnectionProfile> {
        val toSignIn = when (state.mode) {
            SyncSource.Xtream -> {
                // require throws IllegalArgumentException, and its message becomes the error text
                // set in invoke.
                require(state.serverUrl.isNotBlank()) { "Server URL required" }
                require(state.username.isNotBlank()) { "Username required" }
                // A blank name becomes "Default", so every unnamed profile gets that same name.
                val name = state.profileName.ifBlank { "Default" }
                val serverUrl = state.serverUrl.trim()
                val username = state.username.trim()
                // The password is kept as entered, unlike the trimmed URL and username.
                val password = state.password
                val profile = ConnectionProfile.Xtream(
                    name,
                    serverUrl,
                    username,
                    password,
                )
                val auth = viewModel.xtream.authenticate(
                    url = profile.buildPlayerApiUrl(),
                    username = username,
                    password = password,
                )
                // A null userInfo or status compares as unequal and fails too, while case is
                // ignored, so "active" passes.
                if (
                    auth.userInfo?.status.equals(
                        other = "Active",
                        ignoreCase = true
                    ).not()
                ) {
                    throw IllegalArgumentException(
                        "Authentication failed: ${auth.userInfo?.status ?: ""}"
                    )
                }
                profile
            }
            SyncSource.M3u -> {
                require(state.m3uUrl.isNotBlank()) { "Playlist URL required" }
                val name = state.profileName.ifBlank { "Default" }
                ConnectionProfile.M3u(
                name,
                state.m3uUrl.trim(),
                state.epgUrl.trim(),
            )
            }
        }
        // Persist the profile; in edit mode drop the entry stored under the old name.
        val profileRepo = viewModel.profiles
        val store = profileRepo.profileStore
        // The new entry is written before any removal, so a failing removal still leaves the
        // profile saved.
        store.edit(AddItemSuspend(profileRepo, toSignIn, null) as suspend (MutablePreferences) -> Unit)
        // Only a renamed profile in edit mode removes the entry stored under originalServiceName.
        if (state.isEditMode && state.originalServiceName != null && state.originalServiceName != toSignIn.name) {
            store.edit(RemoveItemSuspend(profileRepo, state.originalServiceName, null) as suspend (MutablePreferences) -> Unit)
        }

        // Reads the store after both edits and checks for the key ProfileRepository derives from
        // the name; this flag gates the refresh below and picks the message in invoke.
        val hasChannels = profileRepo.profileStore.data.first().contains(ProfileRepository.profileKey(toSignIn.name))

        // Known profile: pull its channels now and schedule sync work.
        if (hasChannels) {
            // Set before the refresh so this message is visible while channels are pulled.
            viewModel.mutableState.update {
                it.copy(
                    submitStatus = "Pulling channels…",
                )
            }
            viewModel.channelRepo.refreshProfile(profile = toSignIn)

            // A one-off and a periodic job are both scheduled with the same movie and series
            // choices from the snapshot.
            viewModel.workScheduler.let {
                it.scheduleSync(
                    profileName = toSignIn.name,
                    wantMovies = state.includeMovies,
                    wantSeries = state.includeSeries,
                )
                it.schedulePeriodic(
                    profileName = toSignIn.name,
                    wantMovies = state.includeMovies,
                    wantSeries = state.includeSeries,
                )
            }
        }
        // Returns whether channels were pulled, paired with the saved profile; invoke reads only
        // the flag.
        return hasChannels to toSignIn
    }
}
