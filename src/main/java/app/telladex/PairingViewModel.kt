package app.telladex

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channels.SecretsRepository
import com.player.janky.data.remote.debrid.RealDebridClient
import com.player.janky.data.remote.debrid.TorBoxClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.IOException

class PairingViewModel(
    val preferences: SecretsRepository,
    val realDebrid: RealDebridClient,
    val torBox: TorBoxClient,
) : ViewModel() {

    val stateFlow = MutableStateFlow(MediaSettingsState("", "", "", null, false, null))
    val state = stateFlow.asStateFlow()

    var server: PairingHttpServer? = null

    init {
        viewModelScope.launch(block = LoadKeysLambda(this))
        viewModelScope.launch(block = IoDispatchLambda(this))
    }

    override fun onCleared() {
        runCatching { server?.stop() }
        server = null
    }

    /**
     * Saves the keys (typed on the TV or sent from the pairing page), shows them, then checks the
     * debrid ones.
     */
    fun save(realDebridKey: String, torBoxKey: String, tmdbApiKey: String): Job = viewModelScope.launch {
        val input = stateFlow.value.copy(realDebridKey = realDebridKey, torBoxKey = torBoxKey, tmdbApiKey = tmdbApiKey)
        PreferenceSyncCoroutine(this@PairingViewModel, input).invoke(this)
        checkKeys()
    }

    /**
     * Asks Real-Debrid and TorBox whether their saved keys are accepted and puts the answer in
     * lastValidation; a blank key is not checked.
     */
    private suspend fun checkKeys() {
        val keys = stateFlow.value
        val results = listOfNotNull(
            checkKey("Real-Debrid", keys.realDebridKey) { realDebrid.validateToken(it) },
            checkKey("TorBox", keys.torBoxKey) { torBox.validateToken(it) },
        )
        stateFlow.update { it.copy(lastValidation = results.joinToString(" · ").ifEmpty { null }) }
    }

    private suspend fun checkKey(service: String, key: String, validate: suspend (String) -> Boolean): String? {
        if (key.isBlank()) return null
        // validateToken answers false for a rejected key and throws when the service is not reached.
        val valid = try {
            validate(key)
        } catch (e: IOException) {
            Log.w("MediaSettingsVM", "$service check failed", e)
            return "$service: not reachable"
        }
        return if (valid) "$service: valid" else "$service: invalid"
    }
}
