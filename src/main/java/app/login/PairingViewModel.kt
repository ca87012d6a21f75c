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

class PairingViewModel(
    val profiles: ProfileRepository,
    val xtream: XtreamApiService,
    val channelRepo: ChannelRepository,
    val workScheduler: WorkScheduler,
) : ViewModel() {
    val mutableState = MutableStateFlow(LoginUiState())
    var server: PairingServer? = null
    val uiState = mutableState.asStateFlow()

    init {
        viewModelScope.launch {
            runOnIoCoroutine()
        }
    }

    public override fun onCleared() {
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
        if (current.submitting) return
        mutableState.update { it.copy(submitting = true, statusMessage = "Signing in…", error = null) }
        viewModelScope.launch {
            submitLogin(current)
        }
    }
}
