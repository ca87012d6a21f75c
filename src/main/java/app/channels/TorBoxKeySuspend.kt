package app.channels

import androidx.datastore.preferences.core.MutablePreferences

/** Preferences edit that writes the given string as the TorBox key. */
class TorBoxKeySuspend(
    private val key: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SecretsRepository.torboxKeyPref] = key
    }
}
