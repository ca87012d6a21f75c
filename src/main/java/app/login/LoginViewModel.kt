/*
 * Holds the sign-in form as a state flow and drives sign-in from it. The form is edited field by
 * field through updateName or filled in all at once by applySubmission. signIn then hands a
 * snapshot of the form to a coroutine launched in viewModelScope. onCleared stops any pairing
 * server.
 */
package app.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channels.ChannelRepository
import app.channels.ProfileRepository
import refresh.WorkScheduler
import com.player.janky.data.remote.xtream.XtreamApiService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel(
    val profiles: ProfileRepository,
    val xtream: XtreamApiService,
    val channelRepo: ChannelRepository,
    val workScheduler: WorkScheduler,
) : ViewModel() {
    /**
     * mutableState is the writable copy; the screen reads uiState, a read-only view of the same
     * flow.
     */
    val mutableState = MutableStateFlow(LoginUiState())
    var server: PairingServer? = null
    val uiState = mutableState.asStateFlow()

    init {
        viewModelScope.launch {
            RunOnIoCoroutine(this@LoginViewModel)()
        }
    }

    public override fun onCleared() {
        // Any exception thrown by stop is dropped, so server is still set to null afterwards.
        runCatching {
            server?.stop()
        }
        server = null
    }

    fun updateName(value: String) {
        mutableState.update { it.copy(profileName = value) }
    }

    fun signIn() {
        val current = mutableState.value
        // A call made while a submission is running is ignored, so repeated presses launch only
        // one sign-in.
        if (current.submitting) return
        mutableState.update { it.copy(submitting = true, submitStatus = "Signing in…", error = null) }
        viewModelScope.launch {
            // current was read before the update above, so it holds the form fields as they were
            // when signIn was called.
            SubmitLoginCoroutine(current, this@LoginViewModel)()
        }
    }

    /** Fills the form with what a phone sent (a blank field keeps the form's value) and signs in. */
    fun applySubmission(submission: PairingSubmission) {
        // A type of "m3u" in any letter case picks M3u, and any other type picks Xtream.
        // includeMovies and includeSeries always take the submitted values, unlike the text
        // fields.
        mutableState.update {
            it.copy(
                mode = if (submission.type.equals("m3u", ignoreCase = true)) SyncSource.M3u else SyncSource.Xtream,
                profileName = submission.name.ifBlank { it.profileName },
                serverUrl = submission.serverUrl.ifBlank { it.serverUrl },
                username = submission.username.ifBlank { it.username },
                password = submission.password.ifBlank { it.password },
                m3uUrl = submission.m3uUrl.ifBlank { it.m3uUrl },
                epgUrl = submission.epgUrl.ifBlank { it.epgUrl },
                includeMovies = submission.includeMovies,
                includeSeries = submission.includeSeries,
                error = null,
            )
        }
        // If a sign-in is already running, signIn returns at once and this filled form is not
        // submitted.
        signIn()
    }
}
