package app.telladex

import S2.g_2
import app.channels.ClearSuspend
import app.channels.SecretsStoreHolder
import app.channels.TmdbKeySuspend
import app.channels.TorBoxKeySuspend
import kotlinx.coroutines.CoroutineScope

class PreferenceSyncCoroutine(
    private val viewModel: PairingViewModel,
    private val input: MediaSettingsState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Persist the submitted keys one after another.
        val repo = viewModel.preferences
        g_2.O(SecretsStoreHolder.getSecretsStore2(repo.context), ClearSuspend(input.realDebridKey))
        g_2.O(SecretsStoreHolder.getSecretsStore2(repo.context), TorBoxKeySuspend(input.torBoxKey))
        g_2.O(SecretsStoreHolder.getSecretsStore2(repo.context), TmdbKeySuspend(input.tmdbApiKey))
        val flow = viewModel.stateFlow
        while (true) {
            val cur = flow.value
            val updated = cur.copy(
                realDebridKey = cur.realDebridKey,
                torBoxKey = cur.torBoxKey,
                tmdbApiKey = cur.tmdbApiKey,
                isEditingRealDebrid = null,
                scanOnBoot = cur.scanOnBoot,
                lastValidation = cur.lastValidation,
            )
            if (flow.compareAndSet(cur, updated)) break
        }
    }
}
