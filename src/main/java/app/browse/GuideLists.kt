/*
 * Lays out the guide's two focusable lists side by side: Favorites, service headers and groups on
 * the left, and the current channels with their programme strips on the right. Each composition
 * rebuilds the left rows, then pushes the rows, channels and their keys into the controllers and
 * the two FocusList objects. Each row registers its FocusRequester under its key, so the
 * controllers and enterAt can move focus by key. Focusing a row records how to refocus it in
 * lastFocus and updates the view model's selection, and the dialog effect replays that record when
 * a dialog closes. ConfirmKeys turns OK press, repeat and release into a click or a long press.
 */
package app.browse

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.browse.rows.ChannelListController
import app.browse.rows.EpgGridController
import app.browse.rows.FavoritesRow
import app.browse.rows.FocusList
import app.browse.rows.GroupListController
import app.browse.rows.GroupListRow
import app.browse.rows.GroupRow
import app.browse.rows.ServiceRow
import app.data.entity.EpgProgramEntity
import app.stream.Category
import app.stream.Channel
import app.theme.AccentColor
import app.ui.theme.LocalEpgConfig

/**
 * Used as the left column's width and as a group row's name width, and subtracted from the grid's
 * channel column width for channel names.
 */
private val groupColumnWidth = 200.dp

/**
 * The guide's lists under the ruler: Favorites and the groups of the active services on the left,
 * the selected group's channels with their programmes on the right. Focus selects; OK on a
 * channel plays it, OK on a group moves to its channels; holding OK opens the row's dialog.
 * Focus comes back to the row that had it when [dialogOpen] turns false.
 */
@Composable
fun showGuideLists(
    viewModel: BrowseViewModel,
    state: ChannelBrowseState,
    groupListController: GroupListController,
    channelListController: ChannelListController,
    epgGridController: EpgGridController,
    dialogOpen: Boolean,
    onPlay: (Channel) -> Unit,
    onChannelAction: (Channel) -> Unit,
    onGroupAction: (Category, String) -> Unit,
    modifier: Modifier,
) {
    val scope = rememberCoroutineScope()
    // Remembered so the key-to-requester map and scroll state survive recomposition; one FocusList
    // per column.
    val groupList = remember { FocusList(scope) }
    val channelList = remember { FocusList(scope) }
    // Holds a lambda that refocuses whichever row last gained focus; each row's onFocus overwrites
    // it.
    val lastFocus = remember { mutableStateOf<(() -> Unit)?>(null) }
    // Rebuilt on every composition: Favorites first, then each service's header followed by its
    // groups. groupBy keeps first-appearance order, so groups A1(s1), B1(s2), A2(s1) give
    // Favorites, s1, A1, A2, s2, B1.
    val rows = buildList {
        add(FavoritesRow)
        state.groups.groupBy { it.serviceName }.forEach { (serviceName, groups) ->
            add(ServiceRow(serviceName))
            addAll(groups)
        }
    }
    // Assigned on every composition so controllers and key lists match the current state; each
    // key's index equals the LazyColumn item index, which enterAt depends on.
    groupListController.rows = rows
    groupList.keys = rows.map { rowKey(it) }
    channelListController.channels = state.channels
    channelList.keys = state.channels.map { channelKey(it) }
    // Keyed on Unit, so the lists are attached once and detached only when this composable leaves.
    DisposableEffect(Unit) {
        groupListController.focusList = groupList
        channelListController.focusList = channelList
        onDispose {
            groupListController.focusList = null
            channelListController.focusList = null
        }
    }
    // Shown again (after the preview), focus goes to the selected channel or group.
    LaunchedEffect(Unit) {
        // The channel is focused only if it is in the current list; otherwise focus falls back to
        // the selected group.
        if (state.channels.any { it.id == state.selectedChannelId }) {
            channelListController.focusChannel(state.selectedChannelId)
        } else {
            groupListController.focusGroup(state.serviceName, state.groupName)
        }
    }
    // The row focused when a dialog opens takes focus back when it closes (Compose puts focus on
    // the first list meanwhile).
    val focusAfterDialog = remember { mutableStateOf<(() -> Unit)?>(null) }
    // On open, the current lastFocus is saved; on close, the saved lambda runs. On first launch
    // with no dialog the saved value is still null, so nothing happens.
    LaunchedEffect(dialogOpen) {
        if (dialogOpen) focusAfterDialog.value = lastFocus.value else focusAfterDialog.value?.invoke()
    }
    // Collected as state so rows recompose when the programme map changes.
    val programs = viewModel.programs.collectAsState()
    Row(modifier.background(Color.Black.copy(alpha = 0.72f))) {
        // Coming from the channels, focus enters on the selected group.
        val selectedRow = rows.indexOfFirst { row ->
            if (state.showingFavorites) row == FavoritesRow
            else row is GroupRow && row.serviceName == state.serviceName && row.group.name == state.groupName
        }
        // If no row matches, selectedRow is -1, getOrNull yields null and focus enters wherever
        // Compose puts it by default.
        LazyColumn(
            Modifier.width(groupColumnWidth).fillMaxHeight().enterAt(groupList, selectedRow),
            state = groupList.listState,
        ) {
            // Uses the same rowKey as groupList.keys so requesters are found under the key enterAt
            // looks up. Service headers are plain Text and never register a requester.
            itemsIndexed(rows, key = { _, row -> rowKey(row) }) { _, row ->
                when (row) {
                    is ServiceRow -> Text(
                        row.serviceName,
                        modifier = Modifier.padding(start = 12.dp, top = 8.dp, bottom = 2.dp),
                        color = Color.White.copy(alpha = 0.6f),
                        style = MaterialTheme.typography.labelSmall,
                    )
                    // Focusing Favorites saves a refocus with null service and group, and clears
                    // the selection only when favorites are not already shown. Long press does
                    // nothing here.
                    FavoritesRow -> showGuideRow(
                        "\u2605 Favorites", groupList, rowKey(row), state.showingFavorites,
                        onFocus = {
                            lastFocus.value = { groupListController.focusGroup(null, null) }
                            if (!state.showingFavorites) viewModel.clearSelection()
                        },
                        onClick = { channelListController.focusChannel(state.selectedChannelId) },
                        onLongPress = {},
                    )
                    is GroupRow -> showGuideRow(
                        row.group.name, groupList, rowKey(row),
                        state.serviceName == row.serviceName && state.groupName == row.group.name,
                        onFocus = {
                            lastFocus.value = { groupListController.focusGroup(row.serviceName, row.group.name) }
                            viewModel.selectCategory(row.serviceName, row.group.id)
                        },
                        onClick = { channelListController.focusChannel(state.selectedChannelId) },
                        onLongPress = { onGroupAction(row.group, row.serviceName) },
                    )
                }
            }
        }
        // Shown beside the group column while favorites are selected and no favorite channel is
        // loaded.
        if (state.showingFavorites && state.channels.isEmpty()) {
            Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("No favorites yet", color = Color.White, style = MaterialTheme.typography.titleMedium)
                Text(
                    "Long-press OK on any channel in another category to add it to your Favorites.",
                    color = Color.White.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // Coming from the groups, focus enters on the selected channel, else the first one shown.
        val selectedChannel = state.channels.indexOfFirst { it.id == state.selectedChannelId }
        // Fallback example: with the selected channel absent (-1) and row 7 first visible, focus
        // enters at index 7, provided that row's requester is registered.
        LazyColumn(
            Modifier.fillMaxSize().enterAt(channelList, if (selectedChannel >= 0) selectedChannel else channelList.listState.firstVisibleItemIndex),
            state = channelList.listState,
        ) {
            // orEmpty passes a non-null list, so every channel row gets the 48 dp height and a
            // programme area, even with no programmes.
            itemsIndexed(state.channels, key = { _, channel -> channelKey(channel) }) { _, channel ->
                showGuideRow(
                    channel.name, channelList, channelKey(channel), channel.id == state.selectedChannelId,
                    onFocus = {
                        lastFocus.value = { channelListController.focusChannel(channel.id) }
                        viewModel.selectChannel(channel)
                    },
                    onClick = { onPlay(channel) },
                    onLongPress = { onChannelAction(channel) },
                    programs = programs.value[channel.epgChannelId].orEmpty(),
                    originMs = epgGridController.originMs,
                    scrollOffsetPx = epgGridController.scrollOffsetPx,
                )
            }
        }
    }
}

/**
 * One focusable row of either list: its name (a channel's in the channel column, then its
 * programmes placed on the grid's time axis).
 */
@Composable
private fun showGuideRow(
    name: String,
    list: FocusList,
    key: Any,
    selected: Boolean,
    onFocus: () -> Unit,
    onClick: () -> Unit,
    onLongPress: () -> Unit,
    programs: List<EpgProgramEntity>? = null,
    originMs: Long = 0,
    scrollOffsetPx: Int = 0,
) {
    // Remembered per row so the same requester stays registered across recompositions.
    val requester = remember { FocusRequester() }
    val focused = remember { mutableStateOf(false) }
    val okKeys = remember { ConfirmKeys() }
    // Reassigned every composition so the key handler calls lambdas that capture the current
    // state.
    okKeys.onClick = onClick
    okKeys.onLongPress = onLongPress
    // Re-runs when the key changes, registering under the new key and removing the old one.
    DisposableEffect(key) {
        list.requesters[key] = requester
        // Removes the entry only if it is still this row's requester, so a row that already
        // re-registered the same key keeps its entry.
        onDispose { if (list.requesters[key] === requester) list.requesters.remove(key) }
    }
    val epgConfig = LocalEpgConfig.current
    Row(
        Modifier
            .fillMaxWidth()
            .height(if (programs == null) 40.dp else 48.dp)
            .focusRequester(requester)
            .onFocusChanged {
                // Tracks focus for the background; only gaining focus updates selectedKey and
                // calls onFocus.
                focused.value = it.isFocused
                if (it.isFocused) {
                    list.selectedKey = key
                    onFocus()
                }
            }
            .onKeyEvent(okKeys::handle)
            .focusable()
            .background(
                when {
                    // Focus colour takes priority over the selected tint, which takes priority
                    // over transparent.
                    focused.value -> AccentColor.copy(alpha = 0.55f)
                    selected -> Color.White.copy(alpha = 0.12f)
                    else -> Color.Transparent
                },
            ),
    ) {
        // For channel rows the name width plus the group column equals the grid's
        // channelColumnWidth.
        val nameWidth = if (programs == null) groupColumnWidth else epgConfig.channelColumnWidth - groupColumnWidth
        Text(
            name,
            modifier = Modifier.width(nameWidth).padding(horizontal = 12.dp, vertical = 10.dp),
            color = Color.White,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
        if (programs != null) {
            // The grid's pixel scroll offset is converted to dp to match the programme offsets
            // below.
            val scrollOffset = with(androidx.compose.ui.platform.LocalDensity.current) { scrollOffsetPx.toDp() }
            // Clipped so programmes shifted left of the name column or past the right edge are
            // hidden.
            Box(Modifier.weight(1f).fillMaxHeight().clipToBounds()) {
                for (program in programs) {
                    // Minutes from the origin times minuteWidth. Example: a programme starting 30
                    // min after originMs with minuteWidth 4 starts at 120 dp; with a 100 dp scroll
                    // offset it is drawn at 20 dp.
                    val start = (program.startTimeMs - originMs) / 60000f * epgConfig.minuteWidth
                    // Duration in minutes times minuteWidth; a 45 min programme at 4 per minute is
                    // 180 dp wide.
                    val width = (program.endTimeMs - program.startTimeMs) / 60000f * epgConfig.minuteWidth
                    Text(
                        program.title,
                        modifier = Modifier
                            .offset(x = start.dp - scrollOffset)
                            .width(width.dp)
                            .fillMaxHeight()
                            .border(1.dp, Color.White.copy(alpha = 0.12f))
                            .padding(horizontal = 6.dp, vertical = 12.dp),
                        color = Color.White.copy(alpha = 0.85f),
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/** Focus entering the list goes to the row at [position] when it is composed. */
private fun Modifier.enterAt(list: FocusList, position: Int): Modifier =
    focusProperties { onEnter = { list.keys.getOrNull(position)?.let { list.requesters[it] }?.requestFocus() } }.focusGroup()

/**
 * Includes the profile name so equal ids from different profiles get distinct keys.
 */
private fun channelKey(channel: Channel) = channel.profileName + "::" + channel.id

/**
 * Prefixes keep the three row kinds from colliding; group keys use the group id together with the
 * service name.
 */
private fun rowKey(row: GroupListRow): String = when (row) {
    FavoritesRow -> "favorites"
    is ServiceRow -> "service:" + row.serviceName
    is GroupRow -> "group:" + row.serviceName + "::" + row.group.id
}

/**
 * OK on a row: the row keeps the whole press, its repeats and its release. The release runs
 * onClick, or onLongPress when the key was held (a repeat came), so the dialog that a hold opens
 * gets only the presses that follow.
 */
private class ConfirmKeys {
    var onClick: () -> Unit = {}
    var onLongPress: () -> Unit = {}
    /**
     * Set only by a first KeyDown seen by this row, so a release for a press that started
     * elsewhere is ignored.
     */
    private var pressed = false
    private var held = false

    /**
     * Keys outside actionKeys return false and pass on; every event of an action key is consumed,
     * including the release.
     */
    fun handle(event: KeyEvent): Boolean {
        if (event.key !in actionKeys) return false
        when (event.type) {
            KeyEventType.KeyDown -> {
                // A repeat count of 0 marks a fresh press and resets held. Later repeats mark held
                // only after this row saw that first press.
                if (event.nativeKeyEvent.repeatCount == 0) {
                    pressed = true
                    held = false
                } else if (pressed) {
                    held = true
                }
            }
            KeyEventType.KeyUp -> {
                // Acts only when this row saw the press: held gives onLongPress, otherwise
                // onClick.
                if (pressed) if (held) onLongPress() else onClick()
                // Both flags are reset on every release so the next press starts fresh.
                pressed = false
                held = false
            }
        }
        return true
    }
}
