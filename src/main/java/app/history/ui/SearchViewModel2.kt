package app.history.ui

import androidx.lifecycle.ViewModel
import app.channels.RegionStore
import app.channels.RetryingFlow

class SearchViewModel2(val searchPreferences: RegionStore) : ViewModel() {
    /**
     * Holds the regionFlow value read once at construction and never re-read.
     */
    val preferenceState: RetryingFlow =
        searchPreferences.regionFlow

}
