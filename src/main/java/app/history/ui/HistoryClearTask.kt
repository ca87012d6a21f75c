package app.history.ui

import androidx.datastore.preferences.core.edit
import app.channels.RegionStore
import app.channels.searchStore
import kotlinx.coroutines.CoroutineScope

/** Edits the preferences data store of [owner] with [historyStore]. */
class HistoryClearTask(
    private val owner: SearchViewModel,
    private val historyStore: RegionStore,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val searchPrefs = owner.searchPreferences
        // The history key is removed in one edit; the region stays.
        searchPrefs.context.searchStore.edit { prefs -> prefs.remove(historyStore.historyKey) }
    }
}
