package app.telladex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channels.SecretsRepository
import com.player.janky.data.remote.debrid.RealDebridClient
import com.player.janky.data.remote.debrid.TorBoxClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PairingViewModel(
    val preferences: SecretsRepository,
    realDebrid: RealDebridClient,
    torBox: TorBoxClient,
) : ViewModel() {

    val stateFlow = MutableStateFlow(MediaSettingsState("", "", "", null, false, null))
    val state = stateFlow.asStateFlow()

    var server: PairingHttpServer? = null

    init {
        viewModelScope.launch(block = ValidateKeysLambda(this))
        viewModelScope.launch(block = IoDispatchLambda(this))
    }

    override fun onCleared() {
        runCatching { server?.g() }
        server = null
    }

}
