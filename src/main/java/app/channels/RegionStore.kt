package app.channels

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class RegionStore(
    val context: Context,
) {
    private val regionKey = stringPreferencesKey("region")

    /**
     * Emits "Global" whenever no region has been stored.
     */
    val regionFlow =
        context.searchStore.data.map { prefs ->
            prefs[regionKey] ?: "Global"
        }

    /** Stores [region] as the search region. */
    suspend fun setRegion(region: String) {
        context.searchStore.edit { prefs -> prefs[regionKey] = region }
    }

    /** The submitted search queries, newest first, one a line. */
    val historyKey = stringPreferencesKey("history")

    val historyFlow: Flow<List<String>> =
        context.searchStore.data.map { prefs ->
            prefs[historyKey]?.lines().orEmpty()
        }

    /** Puts [query] first in the history (once), keeping the newest [HISTORY_SIZE]. */
    suspend fun addToHistory(query: String) {
        context.searchStore.edit { prefs ->
            val entries = prefs[historyKey]?.lines().orEmpty()
            prefs[historyKey] = (listOf(query) + (entries - query)).take(HISTORY_SIZE).joinToString("\n")
        }
    }

    private companion object {
        const val HISTORY_SIZE = 10
    }
}
