package app.telladex

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channels.ProfileRepository
import app.channels.RemoveItemSuspend
import app.channels.SetMembershipSuspend
import com.player.janky.data.model.ConnectionProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import refresh.WorkScheduler

/**
 * Manage Services: the saved services, which of them are active, and the edits the list offers
 * (switch, delete, refresh).
 */
class TellaDexViewModel(
    private val profileRepository: ProfileRepository,
    @JvmField val workScheduler: WorkScheduler,
) : ViewModel() {
    private val _profiles = MutableStateFlow<List<ConnectionProfile>?>(null)

    /** The saved services in their stored order; null while loading. */
    val profiles: StateFlow<List<ConnectionProfile>?> = _profiles

    val activeServices: Flow<Set<String>> = profileRepository.activeServices

    /** Re-reads the saved services. */
    fun refresh() {
        viewModelScope.launch { _profiles.value = profileRepository.loadProfiles() }
    }

    /** Makes [name] active: the only one when [exclusive], else alongside those already active. */
    fun setActive(name: String, exclusive: Boolean) = edit(SetMembershipSuspend(profileRepository, exclusive, name, null))

    fun delete(name: String) = edit(RemoveItemSuspend(profileRepository, name, null))

    /** Refreshes the channels, guide, movies and series of [name] now. */
    fun refreshService(name: String) {
        viewModelScope.launch(block = RefreshSourceJob(this, name, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
    }

    @Suppress("UNCHECKED_CAST")
    private fun edit(change: Any) {
        viewModelScope.launch {
            profileRepository.profileStore.edit(change as suspend (MutablePreferences) -> Unit)
            refresh()
        }
    }
}
