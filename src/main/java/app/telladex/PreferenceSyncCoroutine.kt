/*
 * Writes the three submitted keys to secretsStore, then copies them into the view model's state
 * flow. PairingViewModel.save awaits this before checkKeys, so the check reads the new keys.
 */
package app.telladex

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import app.channels.RealDebridKeySuspend
import app.channels.secretsStore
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
        // These are three separate edit calls, so if one throws, the later keys stay unwritten and
        // the state is not updated.
        repo.context.secretsStore.edit(RealDebridKeySuspend(input.realDebridKey, null) as suspend (MutablePreferences) -> Unit)
        repo.context.secretsStore.edit(TorBoxKeySuspend(input.torBoxKey))
        repo.context.secretsStore.edit(TmdbKeySuspend(input.tmdbApiKey))
        // The state then shows the saved keys.
        val flow = viewModel.stateFlow
        while (true) {
            val cur = flow.value
            val updated = cur.copy(
                realDebridKey = input.realDebridKey,
                torBoxKey = input.torBoxKey,
                tmdbApiKey = input.tmdbApiKey,
                lastValidation = cur.lastValidation,
            )
            // compareAndSet fails if another update landed after cur was read; the loop rereads
            // and retries so that other update is kept.
            if (flow.compareAndSet(cur, updated)) break
        }
    }
}
