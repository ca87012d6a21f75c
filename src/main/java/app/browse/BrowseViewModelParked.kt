package app.browse

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// BrowseViewModel's refresh of one category, parked until ChannelRepository.refreshCategory is
// joined; its callers (RefreshAction, CallbackAction) are out of the build too.
fun BrowseViewModel.refreshService(serviceName: String, categoryId: String, isXtream: Boolean) {
    // Blank profile names are ignored. The refresh is cancelled if the ViewModel is cleared
    // first.
    if (serviceName.isBlank()) return
    viewModelScope.launch {
        channelRepo.refreshCategory(serviceName, categoryId, isXtream)
    }
}
