package app.channels

import androidx.datastore.preferences.core.MutablePreferences

/** Preferences edit that writes the given string as the TMDB API key. */
class TmdbKeySuspend(
    private val key: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SecretsRepository.tmdbApiKeyPref] = key
    }
}
