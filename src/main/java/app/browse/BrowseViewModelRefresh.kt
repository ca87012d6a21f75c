package app.browse

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// BrowseViewModel's refresh of one category; its callers are RefreshAction and CallbackAction.
fun BrowseViewModel.refreshService(serviceName: String, categoryId: String, isXtream: Boolean) {
    // Blank profile names are ignored. The refresh is cancelled if the ViewModel is cleared
    // first.
    if (serviceName.isBlank()) return
    viewModelScope.launch {
        channelRepo.refreshCategory(serviceName, categoryId, isXtream)
    }
}
