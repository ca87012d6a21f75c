/*
 * Compose UI for a TV app, gathered as companion-object functions. MainNavContent owns the
 * navigation back stack. It works out the highlighted menu tab and what back does from the top
 * route, then passes callbacks that push, replace or pop routes to GuideContent, which renders
 * each route through NavDisplay. A local visibility flag shows a popup navigation menu over a
 * fading scrim. The series-detail screen loads data through its view model, focuses the first
 * episode once, and lays out episode cards and season tabs in lazy rows. A pair of lifecycle
 * helpers runs a start/stop effect that restarts when its keys change.
 */
package app.ui.util

import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewStructure
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue
import android.webkit.MimeTypeMap
import androidx.activity.compose.BackHandler
import androidx.annotation.RequiresApi
import androidx.collection.MutableObjectList
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.SplineBasedFloatDecayAnimationSpec
import androidx.compose.animation.core.generateDecayAnimationSpec
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentDataType
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import androidx.room.RoomDatabase
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text
import app.nav.PlaybackViewModel
import app.main.MenuScrim
import app.main.NavigationMenu
import app.main.routeEntry
import app.menu.NavTab
import app.menu.PlaceholderContent
import app.player.episode.EpisodeCardContent
import app.player.episode.SeasonTab
import app.player.episode.SeriesDetailContent
import app.player.episode.SeriesDetailViewModel
import app.theme.AccentColor
import coil3.SingletonImageLoader
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import coil3.network.NetworkHeaders
import coil3.network.NetworkResponse
import com.player.janky.data.remote.tmdb.TmdbEpisode
import com.player.janky.ui.nav.Route
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.TlsVersion
import okio.BufferedSink
import okio.BufferedSource
import java.lang.reflect.InvocationTargetException
import java.util.Locale
import java.util.concurrent.RejectedExecutionException
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.math.pow

/**
 * The composables live in the companion object, so they are called without an instance. Only a
 * subclass that implements the two abstract members at the end can be created.
 */
abstract class MiscHelpers {
    companion object {
        @Composable
        fun MainNavContent(
            playbackViewModel: PlaybackViewModel = viewModel(),
        ) {
            // The stack starts with Route.Splash as its only entry and is remembered across
            // recompositions.
            val backStack = rememberNavBackStack(Route.Splash)
            // Pushes without checking for duplicates, so navigating to the same route twice leaves
            // two entries and needs two pops.
            val navigate: (Route) -> Unit = { route -> backStack.add(route) }
            // Clears before adding, so the route becomes the only entry. Adding first and then
            // clearing would leave the stack empty.
            val navigateTop: (Route) -> Unit = { route ->
                backStack.clear()
                backStack.add(route)
            }
            // Does nothing on an empty stack instead of throwing.
            val goBack: () -> Unit = { backStack.removeLastOrNull() }
            // Only openMenu sets this flag to true, and only closeMenu sets it back to false. Both
            // the scrim and the popup read it.
            var menuVisible by remember { mutableStateOf(false) }
            val openMenu: () -> Unit = { menuVisible = true }
            val closeMenu: () -> Unit = { menuVisible = false }
            // Null when the stack is empty. Every key on the stack must be a Route, because the
            // cast throws ClassCastException for any other non-null key.
            val currentRoute = backStack.lastOrNull() as Route?
            val selectedTab = when {
                currentRoute == Route.Guide -> NavTab.LIVE
                currentRoute == Route.Search -> NavTab.SEARCH
                // Locale.ROOT keeps the case mapping independent of the device language. For
                // example "movie" becomes "MOVIE" and maps to MOVIES, "Series" maps to SERIES, and
                // any other value such as "live" highlights no tab.
                currentRoute is Route.VodBrowse -> when (currentRoute.vodType.uppercase(Locale.ROOT)) {
                    "MOVIE" -> NavTab.MOVIES
                    "SERIES" -> NavTab.SERIES
                    else -> null
                }
                currentRoute == Route.Profile -> NavTab.PROFILE
                // Three different routes highlight the same Settings tab.
                currentRoute == Route.SettingsHome || currentRoute == Route.TellaDex ||
                    currentRoute == Route.MediaSettings -> NavTab.SETTINGS
                else -> null
            }
            // Top-level screens open the menu on back; everything else pops the stack.
            var onBack = openMenu
            // TellaDex and MediaSettings highlight the Settings tab but are not in this
            // list, so back pops them instead of opening the menu. When the stack is empty,
            // currentRoute is null and back pops as well.
            if (currentRoute != Route.Guide && currentRoute != Route.Search && currentRoute !is Route.VodBrowse &&
                currentRoute != Route.Profile && currentRoute != Route.SettingsHome
            ) {
                // For example, with Route.Splash or an episode screen on top, back calls
                // removeLastOrNull instead of opening the menu.
                onBack = goBack
            }
            // Children draw in order, so the scrim and popup sit above the route content.
            Box(modifier = Modifier.fillMaxSize()) {
                // Both the chosen back action and the plain pop are passed on, so a route entry
                // can use either one.
                GuideContent(backStack, navigate, navigateTop, onBack, goBack)
                // AnimatedVisibility keeps the scrim composed while it fades out after the flag
                // turns false.
                AnimatedVisibility(
                    visible = menuVisible,
                    modifier = Modifier.fillMaxSize(),
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {
                    MenuScrim(onDismiss = closeMenu)
                }
                // The popup leaves composition at once when the flag clears, while the scrim
                // behind it is still fading.
                if (menuVisible) {
                    // focusable = true lets the popup take key and D-pad input. A dismiss request,
                    // such as back or an outside press, calls closeMenu.
                    Popup(
                        alignment = Alignment.Center,
                        onDismissRequest = closeMenu,
                        properties = PopupProperties(focusable = true),
                    ) {
                        NavigationMenu(selectedTab, playbackViewModel, currentRoute, backStack, closeMenu)
                    }
                }
            }
        }

        @Composable
        fun SingletonAsyncImage(
            model: Any?,
            contentDescription: String?,
            modifier: Modifier,
            contentScale: ContentScale,
            alignment: Alignment = Alignment.Center,
            alpha: Float = 1.0f,
        ) {
            // Uses Coil's process-wide loader, so every image shown here shares that loader's
            // caches and configuration.
            val imageLoader = SingletonImageLoader.get(LocalContext.current)
            AsyncImage(
                model = model,
                contentDescription = contentDescription,
                imageLoader = imageLoader,
                modifier = modifier,
                transform = AsyncImagePainter.DefaultTransform,
                alignment = alignment,
                contentScale = contentScale,
                alpha = alpha,
            )
        }

        @Composable
        fun PlaceholderScreen(
            onBack: () -> Unit,
        ) {
            // While this screen is composed, the system back press calls onBack.
            BackHandler(onBack = onBack)
            Surface(
                modifier = Modifier.fillMaxSize(),
                colors = SurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.background),
            ) {
                PlaceholderContent()
            }
        }

        @Composable
        fun ObserveLifecycleState(
            key1: Boolean?,
            key2: Any?,
            lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
            configure: LifecycleStartStopEffectScope.() -> LifecycleStopOrDisposeEffectResult,
        ) {
            // The scope is rebuilt when key1, key2 or the owner changes, which restarts the
            // effect in bindLifecycleOwner.
            val scope = remember(key1, key2, lifecycleOwner) {
                // The scope wraps the owner's Lifecycle and is handed to configure as its
                // receiver.
                LifecycleStartStopEffectScope(lifecycleOwner.lifecycle)
            }
            bindLifecycleOwner(
                lifecycleOwner,
                scope,
                configure,
            )
        }

        @Composable
        fun bindLifecycleOwner(
            lifecycleOwner: LifecycleOwner,
            scope: LifecycleStartStopEffectScope,
            configure: LifecycleStartStopEffectScope.() -> LifecycleStopOrDisposeEffectResult,
        ) {
            // Keyed on owner and scope, so a new scope disposes the old observer, running its
            // stored stop effect, before a fresh observer is registered.
            DisposableEffect(lifecycleOwner, scope) {
                var effectResult: LifecycleStopOrDisposeEffectResult? = null
                // Each ON_START calls configure again and replaces the stored result. ON_STOP runs
                // the stop effect of the latest result, if one exists. All other events are
                // ignored.
                val observer = LifecycleEventObserver { _, event ->
                    when (event) {
                        Lifecycle.Event.ON_START -> effectResult = scope.configure()
                        Lifecycle.Event.ON_STOP -> effectResult?.runStopOrDisposeEffect()
                        else -> {}
                    }
                }
                // Adding an observer replays events up to the lifecycle's current state. If the
                // owner is already started, ON_START reaches the observer right away and configure
                // runs during registration.
                lifecycleOwner.lifecycle.addObserver(observer)
                // Removes the observer first so no event arrives during teardown, then runs the
                // last stored stop effect.
                onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                    effectResult?.runStopOrDisposeEffect()
                }
            }
        }

        @Composable
        fun GuideContent(
            backStack: NavBackStack<NavKey>,
            navigate: (Route) -> Unit,
            navigateTop: (Route) -> Unit,
            onBack: () -> Unit,
            goBack: () -> Unit,
        ) {
            NavDisplay(
                backStack = backStack,
                onBack = { onBack() },
                entryProvider = { key -> routeEntry(key, navigateTop, goBack, onBack, navigate) },
            )
        }

        @Composable
        fun ChannelChip(
            title: String,
            selected: Boolean,
            onClick: () -> Unit,
        ) {
            // The same interaction source is passed to clickable, so the focus state collected
            // below reflects this chip.
            val interactionSource = remember { MutableInteractionSource() }
            val isFocused by interactionSource.collectIsFocusedAsState()
            // Gray only when the chip is neither focused nor selected. Focus alone, or selection
            // alone, gives the accent color.
            val color = if (!isFocused && !selected) Color.Gray else AccentColor
            // indication = null removes the default press and focus highlight. The text color and
            // underline are the only visual feedback.
            Column(
                modifier = Modifier
                    .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
                    .padding(vertical = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = title,
                    color = color,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleSmall,
                )
                // A selected chip gets a 4dp gap and then a 3dp accent bar spanning the column's
                // full width.
                if (selected) {
                    Spacer(Modifier.height(4.dp))
                    Box(
                        Modifier
                            .fillMaxWidth(1.0f)
                            .height(3.dp)
                            .background(AccentColor, RectangleShape)
                    )
                }
            }
        }

        @Composable
        fun ListSection(
            episodes: List<TmdbEpisode>,
            focusRequester: FocusRequester?,
            onFocused: (TmdbEpisode) -> Unit,
            onClick: (TmdbEpisode) -> Unit,
        ) {
            // An empty list composes nothing, so the focus requester is attached to no card.
            if (episodes.isEmpty()) return
            LazyRow(
                contentPadding = PaddingValues(vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Only the first card receives the focus requester, so requesting focus on it
                // lands on index 0. All other cards get null.
                itemsIndexed(episodes) { index, episode ->
                    EpisodeCard(
                        episode,
                        if (index == 0) focusRequester else null,
                        { onFocused(episode) },
                        { onClick(episode) },
                    )
                }
            }
        }

        @Composable
        fun EpisodeCard(
            episode: TmdbEpisode,
            focusRequester: FocusRequester?,
            onFocused: () -> Unit,
            onClick: () -> Unit,
        ) {
            val shape = RoundedCornerShape(10.dp)
            // 200dp wide at roughly 16:9, which makes each card about 112.5dp tall.
            val size = Modifier.width(200.dp).aspectRatio(1.7777778f)
            var base: Modifier = Modifier
            if (focusRequester != null) {
                // Applied before onFocusChanged and the size modifier so the requester is attached
                // to this card's focus target.
                base = base.focusRequester(focusRequester)
            }
            Card(
                onClick = onClick,
                modifier = base.onFocusChanged { if (it.isFocused) onFocused() }.then(size),
                shape = CardDefaults.shape(shape = shape),
                scale = CardDefaults.scale(),
                border = CardDefaults.border(
                    focusedBorder = Border(border = BorderStroke(3.dp, AccentColor), shape = shape),
                ),
            ) {
                EpisodeCardContent(episode)
            }
        }

        @Composable
        fun ItemDetailScreen(
            itemId: String,
            mediaType: String,
            navigate: (Route) -> Unit,
            onBack: () -> Unit,
            viewModel: SeriesDetailViewModel = viewModel(),
        ) {
            BackHandler(onBack = onBack)
            // The load runs when the screen first enters composition and again only when itemId or
            // mediaType changes, not on every recomposition.
            LaunchedEffect(itemId, mediaType) {
                viewModel.load(itemId, mediaType)
            }
            // The State object itself is passed down, so reads of its value happen inside
            // SeriesDetailContent.
            val uiState = viewModel.uiState.collectAsState()
            val focusedEpisode = viewModel.debouncedFocusedEpisode.collectAsState()
            val coroutineScope = rememberCoroutineScope()
            val focusRequester = remember { FocusRequester() }
            // Passed down as the MutableState itself, so the content below shares the same flag.
            val initialFocusDone = remember { mutableStateOf(false) }
            val selectedSeason = uiState.value.selectedSeason
            val firstEpisodeId = uiState.value.episodes.firstOrNull()?.id
            // The effect reruns when the flag, the season or the first episode's id changes. For
            // example, on the first load the episodes are empty and nothing happens. When the list
            // arrives, firstEpisodeId goes from null to a value, the effect reruns and requests
            // focus, and the flag then stops later season changes from moving focus while it stays
            // true.
            LaunchedEffect(initialFocusDone.value, selectedSeason, firstEpisodeId) {
                if (!initialFocusDone.value && uiState.value.episodes.isNotEmpty()) {
                    focusRequester.requestFocus()
                    initialFocusDone.value = true
                }
            }
            Surface(
                modifier = Modifier.fillMaxSize(),
                colors = SurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.background),
            ) {
                SeriesDetailContent(
                    uiState,
                    focusedEpisode,
                    viewModel,
                    focusRequester,
                    coroutineScope,
                    navigate,
                    initialFocusDone,
                )
            }
        }

        @Composable
        fun SeasonRow(
            seasons: List<Int>,
            selectedSeason: Int,
            onSelect: (Int) -> Unit,
        ) {
            // With no seasons, nothing is composed, not even an empty row.
            if (seasons.isEmpty()) return
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                // A tab is marked selected only when its number equals selectedSeason. With no
                // match, no tab is selected.
                items(seasons) { season ->
                    SeasonTab(season, season == selectedSeason, onSelect)
                }
            }
        }

    }

    /**
     * Abstract, so every concrete subclass must supply it. None of the composables in this class
     * calls it.
     */
    abstract fun writeUtf8Line(
        pid: Int,
    )

    abstract fun flushBuffer(
        ch: Int,
    )
}
