/*
 * Compose screens for a TV channel browser. showChannelScreen keeps the screen's UI state in
 * remembered values: whether the lists are shown, which action dialog is open, the reorder target
 * and the manage-groups panel. It stacks program info, the preview card or the guide lists, the
 * time ruler and the overlays in one Box. Keys pass through a chain of modifiers on the root
 * Surface: a one-frame swallow, reorder keys, the Menu key and a centre-key handler. Dialogs close
 * their flag to leave. jumpToEdge and moveReorderTarget turn reorder keys into view-model moves
 * launched in viewModelScope, or into selection changes through the list controllers.
 */
package app.browse

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.foundation.focusable
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.media3.ui.PlayerView
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text
import app.browse.rows.ChannelListController
import app.browse.rows.EpgGridController
import app.browse.rows.GroupListController
import app.browse.rows.GroupRow
import app.stream.Category
import app.stream.Channel
import com.player.janky.ui.nav.Route
import app.theme.AccentColor as Accent
import app.ui.theme.LocalEpgConfig
import coil.compose.AsyncImage
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Keys that confirm a selection.
 */
val actionKeys = setOf(
    Key.DirectionCenter, Key.Enter, Key.NumPadEnter,
    Key.ButtonA, Key.ButtonSelect,
)

/**
 * Group-level actions: hide group, manage groups, reorder.
 */
@Composable
fun showGroupControls(
    category: Category,
    serviceName: String,
    onDismiss: () -> Unit,
    onHideGroup: () -> Unit,
    onManageGroups: () -> Unit,
    onReorderGroup: () -> Unit,
) {
    // The requester is attached to the first chip only, so the D-pad starts on Hide Group when the
    // dialog appears.
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once each time the dialog enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    // Composed after the screen's own BackHandler, so this callback is registered later and gets
    // Back first while the dialog is shown.
    BackHandler(enabled = true, onBack = onDismiss)
    // Full-screen dimmed scrim; a click anywhere on it dismisses the dialog.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .clickable(onClick = onDismiss),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .width(360.dp)
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                category.name,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                "in " + serviceName,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // Only this chip gets the requester, so it is the one focused on open; the other two
            // are reached with the D-pad.
            showChipButton("Hide Group", onHideGroup, focusRequester)
            showChipButton("Manage Groups", onManageGroups)
            showChipButton("Reorder Group", onReorderGroup)
        }
    }
}

/**
 * Channel-level actions: toggle favorite, reorder.
 */
@Composable
fun showFavoriteControls(
    channel: Channel,
    isFavorite: Boolean,
    isFavoritesList: Boolean,
    onDismiss: () -> Unit,
    onToggleFavorite: () -> Unit,
    onReorder: () -> Unit,
) {
    // Same focus setup as the group dialog: the first chip, the favorite toggle, takes focus once
    // on open.
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    // Back closes this dialog through onDismiss, which the screen also uses to show the list
    // again.
    BackHandler(enabled = true, onBack = onDismiss)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .clickable(onClick = onDismiss),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .width(360.dp)
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                channel.name,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
            )
            // Inside the favorites list every channel is already a favorite, so the label offers
            // removal there whatever isFavorite says.
            showChipButton(
                if (isFavoritesList || isFavorite) "\u2605 Remove from Favorites" else "\u2606 Add to Favorites",
                onToggleFavorite,
                focusRequester,
            )
            // The label follows the list being reordered, not the favorite state of this channel.
            showChipButton(
                if (isFavoritesList) "Reorder Favorites" else "Reorder Channels",
                onReorder,
            )
        }
    }
}

/**
 * Channel browser: program details, timeline, preview and the action overlays.
 */
@Composable
fun showChannelScreen(
    navigate: (Route) -> Unit,
    onBack: () -> Unit,
    viewModel: BrowseViewModel = hiltViewModel(),
) {
    // Every read of state.value below is a snapshot for this recomposition; lambdas that must act
    // on later data read it again when they run.
    val state = viewModel.state.collectAsState()
    // Built once with the default time zone at creation and used for every HH:mm label on the
    // screen and the ruler.
    val timeFormat = remember { SimpleDateFormat("HH:mm", Locale.US) }
    val epgConfig = LocalEpgConfig.current
    // Minute clock. A change recomputes halfHourStart, which moves the ruler and the scroll effect
    // once a half-hour boundary is crossed.
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // The loop ends when the screen leaves composition, because the effect's coroutine is
    // cancelled then.
    LaunchedEffect(Unit) {
        // Keeps the clock current for the timeline
        while (true) {
            delay(60_000L)
            now.longValue = System.currentTimeMillis()
        }
    }
    // Read once per entry into composition. With a restored selection the screen opens on the
    // preview card instead of the lists.
    val hadRestoredSelection = remember { viewModel.restoredSelection() != null }
    val showList = remember { mutableStateOf(!hadRestoredSelection) }
    val actionChannel = remember { mutableStateOf<Channel?>(null) }
    // Holds the category and its service name together, because the group dialog and its callbacks
    // need both.
    val actionGroup = remember { mutableStateOf<Pair<Category, String>?>(null) }
    // Non-null means reorder mode. Its subtype chooses channels or groups, and its nullable id or
    // name says whether an item is picked.
    val reorderTarget = remember { mutableStateOf<ReorderTarget?>(null) }
    // Service name whose manage-groups panel is open, or null when the panel is closed.
    val manageGroupsFor = remember { mutableStateOf<String?>(null) }
    val refreshingEpg = viewModel.refreshingEpg.collectAsState()
    // Rows start empty so that moveReorderTarget can read rows safely before the guide lists fill
    // them.
    val groupListController = remember { GroupListController().apply { rows = emptyList() } }
    val channelListController = remember { ChannelListController() }
    val epgGridController = remember { EpgGridController() }
    LaunchedEffect(Unit) {
        // Runs once on entry and tells the view model whether a restored selection is in play.
        viewModel.onShown(hadRestoredSelection)
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    val resumed = remember { mutableStateOf(false) }
    // Keyed on the owner, so the observer is removed and added again if the owner changes.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // The observer reads showList at event time, so onResumed gets the visibility
                // current at the resume, not at composition.
                Lifecycle.Event.ON_RESUME -> {
                    resumed.value = true
                    viewModel.onResumed(showList.value)
                }
                // Only resume and pause matter here. resumed gates the group refocus below.
                Lifecycle.Event.ON_PAUSE -> resumed.value = false
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Refocuses the current service and group each time the screen resumes, or the service or
    // group changes while it is resumed.
    LaunchedEffect(resumed.value, state.value.serviceName, state.value.groupName) {
        if (resumed.value) {
            groupListController.focusGroup(state.value.serviceName, state.value.groupName)
        }
    }

    // Density converts the grid's minute width from dp to pixels for scrolling.
    val density = LocalDensity.current
    // Start of the current half hour in local time
    val halfHourStart = remember(now.longValue) {
        val zoneOffset = TimeZone.getDefault().getOffset(now.longValue).toLong()
        (now.longValue + zoneOffset) / 1800000L * 1800000L - zoneOffset
    }
    // Scrolls the grid to the current half hour when the channel, list, zoom or half hour changes.
    LaunchedEffect(
        state.value.selectedChannelId,
        state.value.serviceName,
        state.value.groupName,
        epgConfig.minuteWidth,
        halfHourStart,
    ) {
        // The minute width is turned into pixels here so the controller works in the same unit as
        // its scroll offset.
        epgGridController.scrollToTime(halfHourStart, with(density) { epgConfig.minuteWidth.dp.toPx() }, state.value.channels)
    }

    // Reopens the lists and puts focus back on the selected channel; the channel dialog calls it
    // on dismiss.
    val showChannels: () -> Unit = {
        showList.value = true
        channelListController.focusChannel(state.value.selectedChannelId)
    }

    val lastBackPress = remember { mutableLongStateOf(0L) }
    // Back unwinds one layer at a time: first the channel dialog, then the hidden list (by showing
    // it), and only then does it leave the screen.
    val handleBack: () -> Unit = {
        when {
            actionChannel.value != null -> actionChannel.value = null
            !showList.value -> showList.value = true
            else -> {
                lastBackPress.longValue = System.currentTimeMillis()
                // Focus is set back on the current group before leaving, so the list is positioned
                // when the screen is shown again.
                groupListController.focusGroup(state.value.serviceName, state.value.groupName)
                onBack()
            }
        }
    }
    BackHandler(onBack = handleBack)

    val favoriteIds = viewModel.favoriteIds.collectAsState()
    val scope = rememberCoroutineScope()
    val menuJob = remember { mutableStateOf<Job?>(null) }
    val menuHeld = remember { mutableStateOf(false) }
    // Recomputed on each recomposition and captured by the key handlers, so they stand aside while
    // any dialog or the groups panel is open. Reorder mode does not count as a dialog.
    val dialogOpen = actionChannel.value != null || actionGroup.value != null || manageGroupsFor.value != null
    val longPressFired = remember { mutableStateOf(false) }
    val longPressJob = remember { mutableStateOf<Job?>(null) }
    // A bubbling handler: the rows take OK themselves, so holding OK elsewhere (the preview)
    // replays the last channel.
    val centerKeys = Modifier.onKeyEvent(CenterKeyHandler(dialogOpen, scope, longPressFired, longPressJob, viewModel, navigate))
    // A preview handler, so Menu is seen here before the focused row can act on it.
    val globalKeys = Modifier.onPreviewKeyEvent { event ->
        when {
            dialogOpen -> false
            // Key repeat sends more key-downs while Menu is held; menuHeld lets only the first one
            // start a refresh.
            event.key == Key.Menu && event.type == KeyEventType.KeyDown -> {
                if (!menuHeld.value) {
                    menuHeld.value = true
                    menuJob.value = scope.launch { viewModel.refreshEpg() }
                }
                true
            }
            // Release always goes to settings, so one Menu press both starts an EPG refresh and
            // opens settings.
            event.key == Key.Menu && event.type == KeyEventType.KeyUp -> {
                menuHeld.value = false
                navigate(Route.SettingsHome)
                true
            }
            else -> false
        }
    }

    // While true, the preview handler below consumes every key event.
    val swallowKeys = remember { mutableStateOf(false) }
    // Restarts when either dialog opens or closes, and also on first composition when both are
    // null. Keys stay blocked until the next frame, so the press that opened or closed a dialog
    // does not also act on what gains focus.
    LaunchedEffect(actionChannel.value, actionGroup.value) {
        // Drops the key events of the frame in which a dialog opened or closed
        swallowKeys.value = true
        withFrameNanos { }
        swallowKeys.value = false
    }
    // First in the Surface chain, so it sees preview events before the reorder and Menu handlers
    // and can block them all.
    val swallowModifier = Modifier.onPreviewKeyEvent { swallowKeys.value }

    // Captured for this recomposition; setting a new target recomposes and builds a fresh handler
    // that sees it.
    val target = reorderTarget.value
    val setReorderTarget: (ReorderTarget?) -> Unit = { reorderTarget.value = it }
    val currentState = state.value
    // Only key-downs are handled while a target exists; outside reorder mode every key passes
    // through.
    val reorderKeys = Modifier.onPreviewKeyEvent { event ->
        if (target == null || event.type != KeyEventType.KeyDown) {
            false
        } else {
            when (event.key) {
                // The returned Boolean comes from moveReorderTarget; false lets the list's own
                // D-pad navigation run.
                Key.DirectionUp -> moveReorderTarget(target, -1, currentState, viewModel, groupListController)
                Key.DirectionDown -> moveReorderTarget(target, 1, currentState, viewModel, groupListController)
                // Left and right are always consumed in reorder mode and jump to the top or bottom
                // of the list.
                Key.DirectionLeft -> {
                    jumpToEdge(target, true, currentState, channelListController, groupListController, viewModel)
                    true
                }
                Key.DirectionRight -> {
                    jumpToEdge(target, false, currentState, channelListController, groupListController, viewModel)
                    true
                }
                // OK picks the selected channel or group when nothing is picked, and drops the
                // picked one otherwise; reorder mode itself stays on. Only these two keys count
                // here, not the whole actionKeys set.
                Key.DirectionCenter, Key.Enter -> {
                    setReorderTarget(
                        when (target) {
                            is ChannelReorder -> ChannelReorder(
                                target.categoryId,
                                target.isFavorites,
                                if (target.channelId == null) currentState.selectedChannelId else null,
                            )
                            is GroupReorder -> GroupReorder(
                                target.serviceName,
                                if (target.groupName == null) currentState.groupName else null,
                            )
                        },
                    )
                    true
                }
                // Back ends reorder mode by clearing the target.
                Key.Back -> {
                    setReorderTarget(null)
                    true
                }
                else -> false
            }
        }
    }
    // Restarts on new channel or group data as well, so after a move is applied and the lists emit
    // again, focus follows the picked item to its new place.
    LaunchedEffect(reorderTarget.value, state.value.channels, state.value.groups) {
        when (val current = reorderTarget.value) {
            is ChannelReorder -> channelListController.focusChannel(current.channelId)
            is GroupReorder -> groupListController.focusGroup(current.serviceName, current.groupName)
            null -> Unit
        }
    }

    // Preview events pass down this chain in order: swallow, reorder, Menu. centerKeys only sees
    // events that bubble up unhandled from the focused child.
    Surface(
        modifier = Modifier.fillMaxSize().then(swallowModifier).then(reorderKeys).then(globalKeys).then(centerKeys),
        colors = SurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.background),
    ) {
        Box(Modifier.fillMaxSize()) {
            // Always drawn first, so the card, lists and overlays sit on top of the backdrop and
            // details.
            showProgramInfo(
                viewModel.focusedProgram,
                viewModel.backdropUrl,
                viewModel.logoUrl,
                timeFormat,
                Modifier.fillMaxSize(),
            )
            // The preview card and the lists are never shown together; showList chooses between
            // them.
            if (!showList.value) {
                showChannelCard(viewModel, Modifier.fillMaxSize())
            }
            // The group and channel lists, under the ruler, while the list is shown.
            if (showList.value) {
                // The lists get dialogOpen so they can ignore input while a dialog covers them.
                showGuideLists(
                    viewModel,
                    state.value,
                    groupListController,
                    channelListController,
                    epgGridController,
                    dialogOpen,
                    onPlay = { channel ->
                        viewModel.play(channel)
                        navigate(Route.Player(channel.streamUrl))
                    },
                    onChannelAction = { actionChannel.value = it },
                    onGroupAction = { category, serviceName -> actionGroup.value = category to serviceName },
                    modifier = Modifier.padding(top = 20.dp).fillMaxWidth().fillMaxHeight(0.6f),
                )
            }
            // The ruler covers the same window as the grid and subtracts the grid's scroll offset,
            // so ticks line up with program cells.
            showEpgTimeline(
                epgConfig.channelColumnWidth,
                timeFormat,
                now.longValue,
                halfHourStart,
                halfHourStart + epgConfig.visibleMillis,
                epgGridController.scrollOffsetPx,
            )
            // Pill in the top-right corner, shown while the view model reports an EPG refresh.
            if (refreshingEpg.value) {
                showEpgRefreshing(Modifier.align(Alignment.TopEnd).padding(16.dp))
            }
            // The help card's wording depends on whether groups or channels are being reordered.
            reorderTarget.value?.let { current ->
                showReorderHelp(current is GroupReorder, Modifier.align(Alignment.BottomEnd).padding(16.dp))
            }
            // isFavoritesList is read now and captured by onReorder, so the reorder target matches
            // the list this dialog was opened from.
            actionChannel.value?.let { channel ->
                val isFavoritesList = state.value.showingFavorites
                // Dismiss also reopens the lists; toggling or starting reorder only closes the
                // dialog.
                showFavoriteControls(
                    channel = channel,
                    isFavorite = channel.id in favoriteIds.value,
                    isFavoritesList = isFavoritesList,
                    onDismiss = {
                        actionChannel.value = null
                        showChannels()
                    },
                    onToggleFavorite = {
                        viewModel.toggleFavorite(channel)
                        actionChannel.value = null
                    },
                    onReorder = {
                        actionChannel.value = null
                        setReorderTarget(ChannelReorder(channel.categoryId, isFavoritesList, null))
                    },
                )
            }
            // Hide Group hides the group at once; Manage Groups swaps this dialog for the side
            // panel; Reorder Group enters group reorder with nothing picked.
            actionGroup.value?.let { (category, serviceName) ->
                showGroupControls(
                    category = category,
                    serviceName = serviceName,
                    onDismiss = { actionGroup.value = null },
                    onHideGroup = {
                        viewModel.setGroupHidden(serviceName, category.name, true)
                        actionGroup.value = null
                    },
                    onManageGroups = {
                        actionGroup.value = null
                        manageGroupsFor.value = serviceName
                    },
                    onReorderGroup = {
                        actionGroup.value = null
                        setReorderTarget(GroupReorder(serviceName, null))
                    },
                )
            }
            // Aligned to the right edge over the rest of the screen; its Back handler closes it.
            manageGroupsFor.value?.let { serviceName ->
                showGroupList(
                    serviceName,
                    viewModel,
                    { manageGroupsFor.value = null },
                    Modifier.align(Alignment.CenterEnd).fillMaxHeight(),
                )
            }
        }
    }
}

/**
 * Backdrop, channel logo and details of the focused program.
 */
@Composable
fun showProgramInfo(
    focusedProgram: StateFlow<FocusedProgram?>,
    backdropUrl: StateFlow<String?>,
    logoUrl: StateFlow<String?>,
    timeFormat: SimpleDateFormat,
    modifier: Modifier,
) {
    // The three flows are collected apart, so backdrop and logo can arrive after the program
    // details.
    val focused = focusedProgram.collectAsState()
    val backdrop = backdropUrl.collectAsState()
    val logo = logoUrl.collectAsState()
    // Both are null when nothing is focused, which shows the placeholder text below.
    val program = focused.value?.program
    val channel = focused.value?.channel
    Box(modifier) {
        val backdropValue = backdrop.value
        // The scrims are drawn only over a backdrop: one darkens the left side and one the bottom,
        // behind the logo and text.
        if (backdropValue != null) {
            AsyncImage(
                model = backdropValue,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // Solid black at the left edge, fading to clear by 65% of the width.
            Box(
                Modifier.fillMaxSize().background(
                    Brush.horizontalGradient(
                        0.0f to Color.Black,
                        0.15f to Color.Black.copy(alpha = 0.75f),
                        0.4f to Color.Black.copy(alpha = 0.2f),
                        0.65f to Color.Transparent,
                    ),
                ),
            )
            // Clear at the top, reaching 70% black at the bottom where the program text sits.
            Box(
                Modifier.fillMaxSize().background(
                    Brush.verticalGradient(
                        0.0f to Color.Transparent,
                        0.55f to Color.Black.copy(alpha = 0.1f),
                        1.0f to Color.Black.copy(alpha = 0.7f),
                    ),
                ),
            )
        }
        val logoValue = logo.value
        // Logo limited to 48 by 220 dp and fitted inside, so its aspect ratio is kept.
        if (logoValue != null) {
            AsyncImage(
                model = logoValue,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 16.dp, top = 12.dp)
                    .heightIn(max = 48.dp)
                    .widthIn(max = 220.dp),
                contentScale = ContentScale.Fit,
            )
        }
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Placeholder shown until a program is focused.
            if (program == null) {
                Text(
                    "Program details",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    "Hover over a program to see its description.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else {
                Text(
                    program.title,
                    color = Color.White,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                )
                val start = program.startTimeMs
                val end = program.endTimeMs
                // Start and end are joined by an en dash and formatted in the device time zone.
                val timeRange = timeFormat.format(Date(start)) + " \u2013 " + timeFormat.format(Date(end))
                val builder = StringBuilder()
                builder.append(timeRange)
                // The channel name is added only when the focused entry carries one.
                if (channel != null) {
                    builder.append(" \u00b7 " + channel.name)
                }
                // Whole minutes, floored. A 30-second program gives 0 and is shown as 1m; a
                // negative length is also shown as 1m.
                val minutes = ((end - start) / 60000L).toInt()
                val info = builder.append(" \u00b7 " + (if (minutes < 1) 1 else minutes) + "m").toString()
                Text(
                    info,
                    color = MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.labelMedium,
                )
                // A blank description is left out, not shown as an empty line; long ones stop at
                // three lines.
                if (!program.description.isBlank()) {
                    Text(
                        program.description,
                        color = Color.White.copy(alpha = 0.85f),
                        maxLines = 3,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/**
 * Settings action button -- styled surface card.
 */
@Composable
fun showActionButton(text: String, onClick: () -> Unit, focusRequester: FocusRequester? = null) {
    // The same interaction source goes to clickable, so its focus state drives the background.
    // With indication turned off, that background is the only focus cue.
    val interactionSource = remember { MutableInteractionSource() }
    val focused = interactionSource.collectIsFocusedAsState()
    // The requester is attached only when the caller passes one, letting a screen pick which
    // button starts focused.
    Row(
        modifier = (if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .fillMaxWidth()
            .clip(RoundedCornerShape(6.dp))
            .background(if (focused.value) Accent else Color.White.copy(alpha = 0.08f))
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text, color = Color.White, style = MaterialTheme.typography.labelLarge)
    }
}

/**
 * Toggle switch row for boolean settings.
 */
@Composable
fun showToggleItem(name: String, checked: Boolean, onToggle: () -> Unit) {
    // Same focus pattern as showActionButton, with a faint accent background when focused.
    val interactionSource = remember { MutableInteractionSource() }
    val focused = interactionSource.collectIsFocusedAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(6.dp))
            .background(if (focused.value) Accent.copy(alpha = 0.28f) else Color.Transparent)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onToggle)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            if (name.isBlank()) "(unnamed)" else name,
            modifier = Modifier.weight(1f),
            color = if (focused.value) Color.White else Color.White.copy(alpha = 0.92f),
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Pill showing the state: filled with the accent when checked, outlined when not.
        Box(
            modifier = Modifier
                .padding(start = 12.dp)
                .clip(CircleShape)
                .background(if (checked) Accent else Color.Transparent)
                .border(1.dp, if (checked) Accent else Color.White.copy(alpha = 0.4f), CircleShape)
                .padding(horizontal = 14.dp, vertical = 4.dp),
        ) {
            Text(
                if (checked) "ON" else "OFF",
                color = Color.White,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/**
 * Side panel for managing group visibility of one service.
 */
@Composable
fun showGroupList(
    serviceName: String,
    viewModel: BrowseViewModel,
    onBack: () -> Unit,
    modifier: Modifier,
) {
    // Back closes only the panel; the screen's own dialogs are closed by then.
    BackHandler(enabled = true, onBack = onBack)
    // The combined flow is rebuilt only when the service changes. Each category becomes its name
    // and whether it is visible, meaning not in the hidden set.
    val groups = remember(serviceName) {
        combine(
            viewModel.observeCategories(listOf(serviceName)),
            viewModel.hiddenGroups(serviceName),
        ) { categories, hidden ->
            categories.map { it.name to (it.name !in hidden) }
        }
    }.collectAsState(initial = emptyList())
    val focusRequester = remember { FocusRequester() }
    // Focus goes to Show All Groups once when the panel opens.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    Box(
        modifier
            .fillMaxWidth(0.4f)
            .background(Color.Black.copy(alpha = 0.94f))
            .padding(horizontal = 20.dp, vertical = 16.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                "Manage Groups",
                modifier = Modifier.padding(bottom = 4.dp),
                color = Accent,
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                serviceName,
                modifier = Modifier.padding(bottom = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // Both bulk buttons change every group of this service at once.
            showActionButton(
                "Show All Groups",
                { viewModel.setAllGroupsHidden(serviceName, false) },
                focusRequester,
            )
            showActionButton(
                "Hide All Groups",
                { viewModel.setAllGroupsHidden(serviceName, true) },
            )
            LazyColumn(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Each pair is split into name and visibility for its toggle row.
                items(groups.value) { (name, visible) ->
                    showToggleItem(name, visible) {
                        // Passing the current visibility as the hidden flag flips it: a visible
                        // group is hidden and a hidden one is shown.
                        viewModel.setGroupHidden(serviceName, name, visible)
                    }
                }
            }
        }
    }
}

/**
 * Dialog button with accent highlight on focus.
 */
@Composable
fun showChipButton(text: String, onClick: () -> Unit, focusRequester: FocusRequester? = null) {
    // Focus from the clickable's interaction source switches both fill and border to the accent.
    val interactionSource = remember { MutableInteractionSource() }
    val focused = interactionSource.collectIsFocusedAsState()
    val background = if (focused.value) Accent else Color.Black
    val borderColor = if (focused.value) Accent else Color.White.copy(alpha = 0.35f)
    Box(
        modifier = (if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(background)
            .border(1.dp, borderColor, RoundedCornerShape(8.dp))
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/**
 * 16:9 video preview of the current channel.
 */
@Composable
fun showChannelCard(viewModel: BrowseViewModel, modifier: Modifier) {
    // Takes focus on each resume (after the player has left), so the remote's keys (a held OK)
    // reach the screen.
    val focusRequester = remember { FocusRequester() }
    // Runs on each resume and asks for focus again; nothing needs undoing on pause or dispose.
    LifecycleResumeEffect(Unit) {
        focusRequester.requestFocus()
        onPauseOrDispose {}
    }
    // focusable makes the box a focus target, so the requester above has something to focus.
    Box(modifier.focusRequester(focusRequester).focusable()) {
        // The video only shows, with no controls: the view or its buttons would take the focus, and
        // the keys, from the box.
        AndroidView(
            factory = { context -> PlayerView(context).apply { isFocusable = false; useController = false } },
            modifier = Modifier.fillMaxSize().aspectRatio(1.7777778f),
            update = { view -> view.player = viewModel.player },
        )
    }
}

/**
 * Small pill with a spinner; the caller's modifier places it.
 */
@Composable
fun showEpgRefreshing(modifier: Modifier) {
    Row(
        modifier = modifier
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.7f))
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(14.dp),
            color = Accent,
            strokeWidth = 2.dp,
            trackColor = Color.White.copy(alpha = 0.15f),
        )
        Text("Refreshing EPG", color = Color.White, style = MaterialTheme.typography.labelMedium)
    }
}

/**
 * Help card for reorder mode; only the item label changes between group and channel mode.
 */
@Composable
fun showReorderHelp(isGroup: Boolean, modifier: Modifier) {
    val kindLabel = if (isGroup) "Category" else "Channel"
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(Color.Black.copy(alpha = 0.78f))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text("Reorder Mode", color = Accent, style = MaterialTheme.typography.labelLarge)
        Text("OK: Toggle $kindLabel", color = Color.White, style = MaterialTheme.typography.labelSmall)
        Text("Up/Down: Move $kindLabel", color = Color.White, style = MaterialTheme.typography.labelSmall)
        Text("Left/Right: Move To Top/Bottom", color = Color.White, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Time ruler above the EPG grid: a tick every half hour and a marker for now.
 * One minute is [app.ui.theme.EpgConfig.minuteWidth] dp wide, as in the grid.
 */
@Composable
fun showEpgTimeline(
    channelColumnWidth: Dp,
    timeFormat: SimpleDateFormat,
    now: Long,
    windowStart: Long,
    windowEnd: Long,
    scrollOffsetPx: Int,
) {
    // Scroll offset arrives in pixels and is turned into dp, so it can be subtracted from the dp
    // positions below.
    val scrollOffset = with(LocalDensity.current) { scrollOffsetPx.toDp() }
    val minuteWidth = LocalEpgConfig.current.minuteWidth
    // Offset taken at the window start, so ticks align to local half hours as halfHourStart does.
    val zoneOffset = TimeZone.getDefault().getOffset(windowStart).toLong()
    // First half-hour boundary at or after the window start, in local time
    var tick = (windowStart + zoneOffset) / 1800000L * 1800000L - zoneOffset
    if (tick < windowStart) {
        tick += 1800000L
    }
    val gradient = Brush.verticalGradient(
        0.0f to Color.Transparent,
        1.0f to Color.Black.copy(alpha = 0.75f),
    )
    Row(
        modifier = Modifier.fillMaxWidth().height(20.dp).background(gradient),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Leaves room for the channel column, so the ruler starts over the first program cell.
        Spacer(Modifier.width(channelColumnWidth))
        // Clipped, so ticks scrolled left of the grid do not draw over the channel column.
        Box(Modifier.weight(1f).fillMaxHeight().clipToBounds()) {
            // windowEnd is inclusive, so a tick on the end boundary is drawn too.
            while (tick <= windowEnd) {
                Box(
                    Modifier
                        .offset(x = ((tick - windowStart) / 60000.0f * minuteWidth).dp - scrollOffset)
                        .width(180.dp)
                        .fillMaxHeight(),
                ) {
                    Box(Modifier.width(1.dp).fillMaxHeight().background(Color.White.copy(alpha = 0.22f)))
                    Text(
                        timeFormat.format(Date(tick)),
                        modifier = Modifier.align(Alignment.CenterStart).padding(start = 4.dp),
                        color = Color.White.copy(alpha = 0.75f),
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                // Steps by exactly 30 minutes.
                tick += 1800000L
            }
            // The now marker is drawn only while the current time lies inside the window.
            if (windowStart <= now && now <= windowEnd) {
                Box(
                    Modifier
                        .offset(x = ((now - windowStart) / 60000.0f * minuteWidth).dp - scrollOffset)
                        .width(2.dp)
                        .fillMaxHeight()
                        .background(Accent),
                )
            }
        }
    }
}

/**
 * Moves the picked item to the top or bottom of its list, or scrolls there when nothing is picked.
 */
fun jumpToEdge(
    target: ReorderTarget,
    toTop: Boolean,
    state: ChannelBrowseState,
    channelListController: ChannelListController,
    groupListController: GroupListController,
    viewModel: BrowseViewModel,
) {
    // Channel and group targets each have two cases: a picked item is moved to the edge, and
    // otherwise only the selection or scroll moves.
    when (target) {
        is ChannelReorder -> {
            val channelId = target.channelId
            if (channelId != null) {
                // A picked id missing from the current list does nothing, for example after the
                // data changed.
                val channel = state.channels.firstOrNull { it.id == channelId } ?: return
                // Uses the end of the same list as moveReorderTarget (outside favorites, the picked
                // channel's category). Moves run in viewModelScope, so they finish even if the
                // screen leaves composition.
                val channels = if (target.isFavorites) state.channels else state.channels.filter { it.categoryId == target.categoryId }
                // The index is counted in the same list that moveReorderTarget uses, so both
                // helpers agree on where the edges are.
                val index = if (!toTop) channels.lastIndex else 0
                viewModel.viewModelScope.launch { viewModel.moveChannel(channel, index) }
                return
            }
            // With nothing picked the list only scrolls, over all of state.channels.
            if (toTop) {
                channelListController.scrollTo(0)
                return
            }
            channelListController.scrollTo(state.channels.lastIndex)
        }
        is GroupReorder -> {
            val groupName = target.groupName
            val serviceName = target.serviceName
            if (groupName != null) {
                // Edge positions come from the controller's group names for this service.
                val names = groupListController.groupNames(serviceName)
                val index = if (!toTop) names.lastIndex else 0
                viewModel.viewModelScope.launch { viewModel.moveGroup(serviceName, groupName, index) }
                return
            }
            // With nothing picked the selection moves to the first or last group of the service;
            // no move is made.
            val last = groupListController.groupNames(serviceName).lastIndex
            groupListController.select(if (!toTop) last else 0, serviceName)
        }
    }
}

/**
 * Moves the picked item, or the selection when nothing is picked, by [delta] places.
 * Returns whether the key was handled.
 */
fun moveReorderTarget(
    target: ReorderTarget,
    delta: Int,
    state: ChannelBrowseState,
    viewModel: BrowseViewModel,
    groupListController: GroupListController,
): Boolean {
    // Channel targets return false when nothing is picked, so Up/Down falls through to normal list
    // navigation. Group targets always return true.
    when (target) {
        is ChannelReorder -> {
            val channelId = target.channelId
            if (channelId != null) {
                // A picked channel that is gone from the list leaves the key unhandled.
                val channel = state.channels.firstOrNull { it.id == channelId } ?: return false
                var channels = state.channels
                if (!target.isFavorites) {
                    channels = channels.filter { it.categoryId == target.categoryId }
                }
                // Position within the filtered list, or -1 if the channel is not in it.
                val current = channels.indexOfFirst { it.id == channelId }
                if (current < 0) {
                    return true
                }
                // Clamped to the list. Example: 5 channels, current 4, delta +1 gives 5, clamped
                // to 4, equal to current, so no move is made but the key is still consumed.
                val newIndex = (delta + current).coerceIn(0, channels.lastIndex)
                if (newIndex == current) {
                    return true
                }
                // Launched in viewModelScope, so the move completes even if the screen leaves
                // composition.
                viewModel.viewModelScope.launch { viewModel.moveChannel(channel, newIndex) }
                return true
            }
            return false
        }
        is GroupReorder -> {
            val groupName = target.groupName
            val serviceName = target.serviceName
            if (groupName == null) {
                // With no group picked, the selected row of the focused list gives the starting
                // position. A row from another service, or one that is not a group row, counts as
                // position 0.
                val focusList = groupListController.focusList
                if (focusList != null) {
                    val row = groupListController.rows.getOrNull(focusList.selectedPosition)
                    var current = 0
                    if (row is GroupRow && row.serviceName == serviceName) {
                        current = groupListController.groupNames(serviceName).indexOf(row.group.name)
                    }
                    // current + delta is passed on unclamped; select gets the raw position.
                    groupListController.select(current + delta, serviceName)
                    return true
                }
            } else {
                val names = groupListController.groupNames(serviceName)
                val current = names.indexOf(groupName)
                // Clamped like the channel case, and the move runs only when the position really
                // changes.
                val newIndex = (delta + current).coerceIn(0, names.lastIndex)
                if (newIndex != current) {
                    viewModel.viewModelScope.launch { viewModel.moveGroup(serviceName, groupName, newIndex) }
                    return true
                }
            }
            // Group keys are consumed even when nothing moved, so Up/Down never escapes reorder
            // mode for groups.
            return true
        }
    }
}
