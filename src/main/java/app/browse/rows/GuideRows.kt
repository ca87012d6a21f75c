package app.browse.rows

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import app.stream.Category
import app.stream.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A row of the group list. */
sealed interface GroupListRow

/** The Favorites row, first in the list. */
data object FavoritesRow : GroupListRow

/** A service's name above its groups. */
data class ServiceRow(val serviceName: String) : GroupListRow

/** One group of one service. */
data class GroupRow(val serviceName: String, val group: Category) : GroupListRow

/**
 * A list on screen: its scroll state, the keys of its rows in order, the focus requesters of the
 * rows composed now (by key) and the row that has or last had focus.
 */
class FocusList(private val scope: CoroutineScope) {
    val listState = LazyListState()
    var keys: List<Any> = emptyList()
    internal val requesters = HashMap<Any, FocusRequester>()
    var selectedKey: Any? = null

    /** Where the row that has or last had focus is now; 0 when it is gone. */
    val selectedPosition: Int get() = keys.indexOf(selectedKey).coerceAtLeast(0)

    /** Scrolls [position] into view when its row is not composed, then focuses it. */
    fun focus(position: Int) {
        val key = keys.getOrNull(position) ?: return
        scope.launch {
            if (key !in requesters) {
                listState.scrollToItem(position)
                withFrameNanos { }
            }
            requesters[key]?.requestFocus()
        }
    }
}

/** The group list: Favorites, then each service's header and groups. */
class GroupListController {
    var rows: List<GroupListRow> = emptyList()

    /** The list while it is shown. */
    var focusList: FocusList? = null

    /**
     * Focuses the group [groupName] of [serviceName]; no service means the Favorites row, and a
     * service without a group name leaves focus on the row that has it.
     */
    fun focusGroup(serviceName: String?, groupName: String?) {
        val list = focusList ?: return
        val position = when {
            serviceName == null -> rows.indexOf(FavoritesRow)
            groupName == null -> list.selectedPosition
            else -> rows.indexOfFirst { it is GroupRow && it.serviceName == serviceName && it.group.name == groupName }
        }
        list.focus(position.coerceAtLeast(0))
    }

    fun groupNames(serviceName: String): List<String> =
        rows.mapNotNull { row -> (row as? GroupRow)?.takeIf { it.serviceName == serviceName }?.group?.name }

    /** Focuses the [index]th group of [serviceName], clamped to its groups. */
    fun select(index: Int, serviceName: String) {
        val positions = rows.indices.filter { (rows[it] as? GroupRow)?.serviceName == serviceName }
        if (positions.isEmpty()) return
        focusList?.focus(positions[index.coerceIn(0, positions.lastIndex)])
    }
}

/** The channel list of the selected group. */
class ChannelListController {
    var channels: List<Channel> = emptyList()

    /** The list while it is shown. */
    var focusList: FocusList? = null

    /** Focuses the channel [channelId]; an unknown or null id focuses the last focused row. */
    fun focusChannel(channelId: String?) {
        val list = focusList ?: return
        val position = channels.indexOfFirst { it.id == channelId }
        scrollTo(if (position >= 0) position else list.selectedPosition)
    }

    fun scrollTo(index: Int) {
        if (channels.isEmpty()) return
        focusList?.focus(index.coerceIn(0, channels.lastIndex))
    }
}

/**
 * Where the programme grid starts: the programmes are drawn from [originMs], shifted left by
 * [scrollOffsetPx], which the ruler follows.
 */
class EpgGridController {
    var originMs by mutableLongStateOf(System.currentTimeMillis())
        private set
    var scrollOffsetPx by mutableIntStateOf(0)
        private set

    /** Starts the grid at [timeMs]. */
    fun scrollToTime(timeMs: Long, pxPerMinute: Float, channels: List<Channel>) {
        originMs = timeMs
        scrollOffsetPx = 0
    }
}
