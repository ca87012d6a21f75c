package app.channels

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.player.janky.data.model.ConnectionProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Keeps profiles as JSON in the "profiles" DataStore, together with their
 * order and the set of active services.
 */
class ProfileRepository(
    private val context: Context,
    @JvmField val json: Json,
) {
    val profileStore: DataStore<Preferences>
        get() = context.profileStore

    /** Active service ids, re-read on every change of the store. */
    val activeServices: Flow<Set<String>> = profileStore.data.map { prefs -> loadActiveServices(prefs) }

    val hasActiveServices: Flow<Boolean> = activeServices.map { it.isNotEmpty() }

    /** Names of the active services in their stored order, emitted again only when they change. */
    val activeProfileNames: Flow<List<String>> = activeServices.map { it.toList() }.distinctUntilChanged()
    /** The name of the first active Xtream service: the one whose movies and series the app shows. */
    val activeProfileIdFlow: Flow<String?> = activeServices.map { active ->
        loadProfiles().firstOrNull { it is ConnectionProfile.Xtream && it.name in active }?.name
    }

    suspend fun loadProfiles(): List<ConnectionProfile> {
        val preferences = profileStore.data.first()
        val orderedNames = loadProfileNames(preferences)
        // Names whose profile JSON is missing or fails to decode are dropped, not returned as
        // null.
        return orderedNames.mapNotNull { name -> loadProfile(preferences, name) }
    }

    fun loadProfile(preferences: Preferences, name: String): ConnectionProfile? =
        preferences[profileKey(name)]?.let { raw ->
            runCatching { json.decodeFromString(ConnectionProfile.serializer(), raw) }.getOrNull()
        }

    suspend fun readProfile(name: String): ConnectionProfile? = loadProfile(profileStore.data.first(), name)

    /**
     * The JSON order wins over the string set. If the JSON is present but unreadable, this returns
     * empty and does not fall back to the set.
     */
    fun loadProfileNames(preferences: Preferences): List<String> {
        val raw = preferences[PROFILE_ORDER]
        if (raw != null) {
            return runCatching { json.decodeFromString(ListSerializer(String.serializer()), raw) }
                .getOrDefault(emptyList())
        }
        val names = preferences[PROFILE_NAMES]
        if (names != null) {
            // The set fallback keeps names but not a guaranteed order.
            return names.toList()
        }
        return emptyList()
    }

    internal fun loadActiveServices(preferences: Preferences): Set<String> {
        val raw = preferences[ACTIVE_SERVICES]
        if (raw != null) {
            // A stored but malformed service list gives an empty set, and ACTIVE_PROFILE is not
            // consulted.
            return runCatching { json.decodeFromString(ListSerializer(String.serializer()), raw).toSet() }
                .getOrDefault(emptySet())
        }
        // Without a stored service list, the single active profile counts as the active set.
        val active = preferences[ACTIVE_PROFILE]
        if (active != null) {
            return setOf(active)
        }
        return emptySet()
    }

    /** Stores [services] and marks the first of them in [order] as the active profile. */
    internal fun saveActiveProfile(prefs: MutablePreferences, services: Set<String>, order: List<String>) {
        prefs[ACTIVE_SERVICES] = json.encodeToString(ListSerializer(String.serializer()), services.toList())
        // The first id in order that is also a service becomes active. For order [x,y,z] and
        // services {z,y}, that is y.
        val active = order.firstOrNull { it in services }
        if (active != null) {
            prefs[ACTIVE_PROFILE] = active
        } else {
            // Removing the key stops an old active profile from surviving when no ordered id is a
            // service.
            prefs.remove(ACTIVE_PROFILE)
        }
    }

    internal fun saveProfileOrder(prefs: MutablePreferences, order: ArrayList<String>) {
        prefs[PROFILE_ORDER] = json.encodeToString(ListSerializer(String.serializer()), order)
        // The set mirrors the list so the fallback in loadProfileNames stays consistent.
        prefs[PROFILE_NAMES] = order.toSet()
    }

    companion object {
        private val PROFILE_ORDER = stringPreferencesKey("profile_order")
        private val PROFILE_NAMES = stringSetPreferencesKey("profile_names")
        private val ACTIVE_PROFILE = stringPreferencesKey("active_profile")
        private val ACTIVE_SERVICES = stringPreferencesKey("active_services")

        @JvmStatic
        fun profileKey(name: String): Preferences.Key<String> = stringPreferencesKey("profile:$name")

        // Static forms of the members that the Java preference edits (AddItemSuspend,
        // RemoveItemSuspend) call with the repository first.
        @JvmStatic
        fun saveProfileOrder(repository: ProfileRepository, prefs: MutablePreferences, order: ArrayList<String>) =
            repository.saveProfileOrder(prefs, order)

        @JvmStatic
        fun saveActiveProfile(repository: ProfileRepository, prefs: MutablePreferences, services: Set<String>, order: List<String>) =
            repository.saveActiveProfile(prefs, services, order)

        @JvmStatic
        fun loadActiveServices(repository: ProfileRepository, prefs: Preferences): Set<String> =
            repository.loadActiveServices(prefs)
    }
}
