package app.history.ui

import androidx.datastore.preferences.core.edit
import app.channels.ApplyFilterSuspend
import app.channels.RegionStore
import app.channels.dataStore
import kotlinx.coroutines.CoroutineScope

/** Edits the preferences data store of [owner] with [historyStore]. */
class HistoryClearTask(
    private val owner: SearchSettingsModel,
    private val historyStore: RegionStore,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val searchPrefs = owner.searchPreferences
        // The edit transform is built from historyStore and these preferences, and the data store
        // applies it as one edit.
        searchPrefs.context.dataStore.edit(ApplyFilterSuspend(historyStore, searchPrefs))
    }
}
