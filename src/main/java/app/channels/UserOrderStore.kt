package app.channels

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Keeps a user-chosen ordering of ids as a JSON string list under a preferences key.
 */
internal class UserOrderStore(
    private val context: Context,
    private val json: Json,
) {
    private val userOrdersStore get() = context.orderStore

    suspend fun saveOrder(
        key: Preferences.Key<String>,
        id: String,
        ids: ArrayList<String>,
        position: Int,
    ) {
        // edit runs the read, reorder and write as one atomic step, so concurrent saves do not
        // overwrite each other.
        userOrdersStore.edit { prefs ->
            val current = loadOrder(prefs, key).ifEmpty { ids }.toMutableList()
            current.remove(id)
            // Position is clamped, e.g. order [a, b, c] moving a to 5 gives [b, c, a].
            current.add(position.coerceIn(0, current.size), id)
            prefs[key] = json.encodeToString(ListSerializer(String.serializer()), current)
        }
    }

    // Falls back to an empty order when nothing is stored or the stored value cannot be decoded.
    private fun loadOrder(
        prefs: Preferences,
        key: Preferences.Key<String>,
    ): List<String> {
        val raw = prefs[key] ?: return emptyList()
        return runCatching { json.decodeFromString(ListSerializer(String.serializer()), raw) }.getOrDefault(emptyList())
    }

    companion object {
        val favoriteOrderKey = stringPreferencesKey("favorite_order")
    }
}
