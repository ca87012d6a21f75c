/*
 * Declares the Preferences DataStore "search_prefs", which holds both the search region and the
 * query history.
 */
package app.channels

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.searchStore by preferencesDataStore(name = "search_prefs")
