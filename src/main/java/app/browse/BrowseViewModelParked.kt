package app.browse

import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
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

// Parked from ProfileRefreshJob until WorkScheduler (the refresh workers) is joined.
/** True while any one-off or periodic refresh work of the given profiles is running. */
internal fun BrowseViewModel.observeRefreshing(profileNames: List<String>): Flow<Boolean> {
    // With no profiles, this emits a single false, because combine over no flows would never emit.
    if (profileNames.isEmpty()) return flowOf(false)
    val flows = profileNames.map { profileName ->
        val workManager = workScheduler.workManager
        val refreshAll = workManager.getWorkInfosForUniqueWorkFlow("refresh_all_once_" + profileName)
        val refreshEpg = workManager.getWorkInfosForUniqueWorkFlow("refresh_epg_once_" + profileName)
        val refreshEpgPeriodic = workManager.getWorkInfosForUniqueWorkFlow("refresh_epg_periodic_" + profileName)
        // Only RUNNING counts. ENQUEUED or BLOCKED work of any of the three unique names leaves
        // this false.
        combine(refreshAll, refreshEpg, refreshEpgPeriodic) { all, epg, periodic ->
            (all + epg + periodic).any { it.state == WorkInfo.State.RUNNING }
        }
    }
    // True as soon as any one profile has running work.
    return combine(flows) { states -> states.any { it } }
}
