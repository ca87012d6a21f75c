package app.channels

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.map

internal class RegionStore(
    private val context: Context,
) {
    private val regionKey = stringPreferencesKey("region")

    /**
     * Emits "Global" whenever no region has been stored.
     */
    val regionFlow =
        context.searchStore.data.map { prefs ->
            prefs[regionKey] ?: "Global"
        }
}
