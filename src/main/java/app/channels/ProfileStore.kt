/*
 * Exposes the "profiles" preferences DataStore on every Context, one instance per process.
 */
package app.channels

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.profileStore: DataStore<Preferences> by preferencesDataStore("profiles")
