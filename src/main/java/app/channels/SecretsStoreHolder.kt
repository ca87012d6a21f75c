/*
 * Exposes a Preferences DataStore named "secrets" on any Context; the delegate keeps a single
 * instance for that file.
 */
package app.channels

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.secretsStore: DataStore<Preferences> by preferencesDataStore(name = "secrets")
