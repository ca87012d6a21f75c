package app.history.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.channels.RegionStore
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class SearchSettingsViewModel(val searchPreferences: RegionStore) : ViewModel() {
    /**
     * Holds the stored region ("Global" until the store has been read), following its changes.
     */
    val preferenceState: StateFlow<String> =
        searchPreferences.regionFlow.stateIn(viewModelScope, SharingStarted.Eagerly, "Global")

}
