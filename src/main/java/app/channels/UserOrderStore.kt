package app.channels

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Keeps a user-chosen ordering of ids as a JSON string list under a preferences key.
 */
class UserOrderStore(
    private val context: Context,
    internal val json: Json,
) {
    private val userOrdersStore get() = context.orderStore

    suspend fun saveOrder(
        key: Preferences.Key<String>,
        id: String,
        ids: List<String>,
        position: Int,
    ) {
        // edit runs the read, reorder and write as one atomic step, so concurrent saves do not
        // overwrite each other.
        userOrdersStore.edit { prefs ->
            // The move applies to the shown list [ids]; stored ids of other lists (a service's other
            // groups share its channel order) keep their order after it.
            val current = ids.toMutableList()
            current.remove(id)
            // Position is clamped, e.g. order [a, b, c] moving a to 5 gives [b, c, a].
            current.add(position.coerceIn(0, current.size), id)
            prefs[key] = json.encodeToString(ListSerializer(String.serializer()), current + loadOrder(prefs, key).filterNot { it in current })
        }
    }

    // Falls back to an empty order when nothing is stored or the stored value cannot be decoded.
    internal fun loadOrder(
        prefs: Preferences,
        key: Preferences.Key<String>,
    ): List<String> {
        val raw = prefs[key] ?: return emptyList()
        return runCatching { json.decodeFromString(ListSerializer(String.serializer()), raw) }.getOrDefault(emptyList())
    }

    /** The stored channel order (ids) of [profileName], again on every change of the store. */
    fun observeChannelOrder(profileName: String): Flow<List<String>> = flow {
        userOrdersStore.data.collect(OrderLookup(this, this@UserOrderStore, profileName, 1))
    }

    /** The stored group order (names) of [profileName]. */
    fun observeCategoryOrder(profileName: String): Flow<List<String>> = flow {
        userOrdersStore.data.collect(OrderLookup(this, this@UserOrderStore, profileName, 0))
    }

    /** The stored favourites order, as "profile::id" keys. */
    fun observeFavoriteOrder(): Flow<List<String>> = userOrdersStore.data.map { loadOrder(it, favoriteOrderKey) }

    companion object {
        val favoriteOrderKey = stringPreferencesKey("favorite_order")
    }
}
