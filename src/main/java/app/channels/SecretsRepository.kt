package app.channels

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first

/**
 * Typed wrapper over [secretsStore].
 */
class SecretsRepository(val context: Context) {

    init {
        context.secretsStore.data
        context.secretsStore.data
    }

    /**
     * Each call reads the current stored snapshot once; a missing key reads as an empty string,
     * never null.
     */
    suspend fun getRealDebridKey(): String =
        context.secretsStore.data.first()[realDebridKeyPref].orEmpty()

    suspend fun getTorboxKey(): String =
        context.secretsStore.data.first()[torboxKeyPref].orEmpty()

    suspend fun getZileanBaseUrl(): String =
        context.secretsStore.data.first()[zileanBaseUrlPref].orEmpty()

    /**
     * Returns the user-saved TMDB key, or falls back to the built-in default
     * when no non-blank key is saved.
     */
    suspend fun getTmdbApiKeyOrDefault(): String {
        val saved = getTmdbApiKey()
        return saved.ifBlank { "YOUR_TMDB_API_KEY" }
    }

    /** Raw stored value — may be blank. */
    suspend fun getTmdbApiKey(): String =
        context.secretsStore.data.first()[tmdbApiKeyPref].orEmpty()

    /**
     * These names identify the stored entries; renaming one leaves values saved under the old name
     * unread.
     */
    companion object {
        val realDebridKeyPref = stringPreferencesKey("real_debrid_key")
        val torboxKeyPref = stringPreferencesKey("torbox_key")
        val zileanBaseUrlPref = stringPreferencesKey("zilean_base_url")
        val tmdbApiKeyPref = stringPreferencesKey("tmdb_api_key")
    }
}
