/*
 * Builds the per-profile flows that the view model merges across its active profiles: channels and
 * categories joined with their user orders, refresh-work status, favourites and programmes. Each
 * function makes one flow per profile name or id chunk and joins them with combine, which waits
 * until every inner flow has emitted and then re-emits whenever any one of them changes. An empty
 * input list returns a constant flow, so the empty result arrives at once.
 */
package app.browse

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.work.WorkInfo
import app.data.entity.FavoritesQueryCallable
import app.data.entity.ProgramListQuery
import app.stream.Category
import app.data.entity.EpgProgramEntity as EpgProgram
import app.data.entity.FavoriteEntity as Favorite
import app.stream.Channel as StreamChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf

/** Channels of every given profile, each list sorted by the user's channel order. */
internal fun BrowseViewModel.observeChannels(profileNames: List<String>): Flow<List<StreamChannel>> {
    if (profileNames.isEmpty()) return flowOf(emptyList())
    val flows = profileNames.map { profileName ->
        combine(
            channelRepo.observeChannels(profileName),
            orderStore.observeChannelOrder(profileName),
        ) { channels, order ->
            applyUserOrder(channels, order) { it.id }
        }
    }
    // Each profile's list is sorted by its own order before the lists are concatenated in
    // profile-name order, so the orders of different profiles never interleave.
    return combine(flows) { lists -> lists.toList().flatten() }
}

/** Categories of every given profile, each list sorted by the user's category order. */
internal fun BrowseViewModel.observeCategories(profileNames: List<String>): Flow<List<Category>> {
    if (profileNames.isEmpty()) return flowOf(emptyList())
    val flows = profileNames.map { profileName ->
        combine(
            channelRepo.observeCategories(profileName),
            orderStore.observeCategoryOrder(profileName),
        ) { categories, order ->
            applyUserOrder(categories, order) { it.name }
        }
    }
    return combine(flows) { lists -> lists.toList().flatten() }
}

/** True while any one-off or periodic refresh work of the given profiles is running. */
internal fun BrowseViewModel.observeRefreshing(profileNames: List<String>): Flow<Boolean> {
    if (profileNames.isEmpty()) return flowOf(false)
    val flows = profileNames.map { profileName ->
        val workManager = workScheduler.workManager
        // Three unique-work names are watched per profile, and only work in the RUNNING state
        // counts, so enqueued or blocked work does not show as refreshing.
        val refreshAll = workManager.getWorkInfosForUniqueWorkFlow("refresh_all_once_" + profileName)
        val refreshEpg = workManager.getWorkInfosForUniqueWorkFlow("refresh_epg_once_" + profileName)
        val refreshEpgPeriodic = workManager.getWorkInfosForUniqueWorkFlow("refresh_epg_periodic_" + profileName)
        combine(refreshAll, refreshEpg, refreshEpgPeriodic) { all, epg, periodic ->
            (all + epg + periodic).any { it.state == WorkInfo.State.RUNNING }
        }
    }
    // A single refreshing profile makes the whole result true.
    return combine(flows) { states -> states.any { it } }
}

/** Favorites of every given profile, newest first within each profile. */
internal fun BrowseViewModel.observeFavorites(profileNames: List<String>): Flow<List<Favorite>> {
    if (profileNames.isEmpty()) return flowOf(emptyList())
    val flows = profileNames.map { profileName ->
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM favorites WHERE profileName = ? ORDER BY addedAtMs DESC", 1
        )
        query.bindString(1, profileName)
        CoroutinesRoom.createFlow(
            favoritesRepo.database, false, arrayOf("favorites"),
            FavoritesQueryCallable(favoritesRepo, query),
        ) as Flow<List<Favorite>>
    }
    // Favourites are newest first within each profile and grouped by profile order, and
    // favoriteKeys later re-sorts them by the user's favourites order.
    return combine(flows) { lists -> lists.toList().flatten() }
}

/** Programs overlapping the guide window for the given channels, queried in chunks of 500 ids. */
internal fun BrowseViewModel.observePrograms(channelIds: List<String>): Flow<Map<String, List<EpgProgram>>> {
    if (channelIds.isEmpty()) return flowOf(emptyMap())
    // Chunking limits how many variables are bound in each query; 1200 ids, for example, become
    // chunks of 500, 500 and 200, which means three queries.
    val flows = channelIds.chunked(500).map { chunk ->
        val builder = StringBuilder()
        builder.append("\n        SELECT * FROM epg_programs\n        WHERE channelId IN (")
        val size = chunk.size
        appendPlaceholders(builder, size)
        builder.append(")")
        builder.append("\n")
        // The overlap test keeps a programme that started before the window but runs into it, and
        // drops one that ends exactly at the window start.
        builder.append("          AND endTimeMs > ")
        builder.append("?").append("\n").append("          AND startTimeMs < ").append("?")
        val sql = builder.append("\n").append("        ORDER BY channelId, startTimeMs")
            .append("\n").append("    ").toString()
        // Ids take arguments 1 to size, and the window start and end take the next two; a chunk of
        // 200 binds ids 1–200, the start at 201 and the end at 202.
        val argCount = size + 2
        val query = RoomSQLiteQuery.acquire(sql, argCount)
        var index = 1
        for (channelId in chunk) {
            query.bindString(index, channelId)
            index++
        }
        query.bindLong(size + 1, visibleStartMs)
        query.bindLong(argCount, visibleEndMs)
        CoroutinesRoom.createFlow(
            epgRepo.database, false, arrayOf("epg_programs"),
            ProgramListQuery(epgRepo, query, 0),
        ) as Flow<List<EpgProgram>>
    }
    // When the ids are distinct, each channel's programmes come from a single chunk's query, so
    // groupBy keeps them in that query's start-time order.
    return combine(flows) { lists -> lists.toList().flatten().groupBy { it.channelId } }
}
