/*
 * Implements one function object that does one of fifteen numbered jobs, or a fallback job, chosen
 * by the kind fixed at construction, using the four captured values and the call argument. Each
 * branch casts the captured slots to the types it needs, so the values passed in must match the
 * kind or invoke throws a ClassCastException. Several branches pass a size, a KeyLambda, a
 * content-type lambda and wrapped content to a scope. Branch 2 maps a navigation route to its
 * screen content, and branch 3 reacts to a tab choice using the back stack. The other branches
 * update state holders, start suspend queries, step scroll or animation frames, or register a
 * lifecycle observer.
 */
package app.tasks

import androidx.lifecycle.LifecycleOwner
import app.browse.BrowseViewModel
import cards.ItemContentLambda
import com.player.janky.ui.nav.Route
import database.RoomDatabaseUtils
import effects.DisposeLambda
import indexing.IndexLambda
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import lists.CallbackLambda
import lists.ContentTypeLambda
import app.player.episode.DispatchLambda
import lists.KeyLambda
import app.stream.MediaType
import observers.BrowseObserver
import queries.ChannelQueries
import app.data.entity.CategoryRepository
import app.data.entity.VodItemStore
import app.nav.ActionContentLambda
import app.nav.ComposableRouteLambda
import app.nav.PlaybackViewModel
import app.nav.RouteContentLambda
import app.nav.RouteScreenLambda
import screens.ScreenKey
import app.nav.SettingsScreenLambda
import selection.SelectionMode
import tabs.NavTab
import app.vod.playlist.VodViewModel

/**
 * Runs one of several small callbacks, selected by [kind], on its captured values.
 */
class ContentLambda(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val items: Any?,
    @JvmField val handler: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    /**
     * Moves the arguments into the main slots, so the String becomes items, the MediaType becomes
     * handler and the ArrayList becomes primary, which matches the casts made in kinds 9 and 10.
     */
    constructor(secondary: Any?, items: String, handler: MediaType, primary: ArrayList<*>, kind: Int) :
        this(primary, secondary, items, handler, kind)

    /**
     * Always builds kind 0 and drops the Int argument, so the Ref.IntRef counter, the result list
     * and the item list line up with the casts in branch 0.
     */
    constructor(primary: ArrayList<*>, secondary: Ref.IntRef, items: List<*>, ignored: Int, handler: A.x_2) :
        this(primary, secondary, items, handler, 0)

    /**
     * Puts the list first for callers that build list-based kinds; apart from that it passes every
     * argument through unchanged.
     */
    constructor(items: List<*>, primary: Any?, secondary: Any?, handler: Function<*>, kind: Int) :
        this(primary, secondary, items, handler, kind)

    /**
     * Each branch produces the return value. Most return Unit, while branches 2, 6, 8, 9 and 10
     * and the fallback return the result of their last call.
     */
    override fun invoke(input: Any?): Any? {
        return when (kind) {
    0 -> {
        // Sums the main-axis sizes of the measured line.
        val line = input as B.j0_2
        // A null e gives a count of zero, so a total of 0 is still appended and the counter still
        // advances.
        val count = line.e?.b() ?: 0
        var total = 0
        for (i in 0 until count) {
            // Each size packs two 32-bit halves into a Long. For example, (10 shl 32) or 20 adds
            // 20 when the orientation is Vertical and 10 otherwise.
            val size = line.e?.d(i) ?: 0L
            total += if ((handler as A.x_2).q == t.o0_2.Vertical) {
                (size and 0xFFFFFFFFL).toInt()
            } else {
                (size shr 32).toInt()
            }
        }
        (primary as ArrayList<Int>?)?.add(total)
        // Adds to the total only while the counter is below the number of items, so repeated calls
        // never raise it past items.size.
        val counter = secondary as Ref.IntRef
        if (counter.element != (items as List<*>).size) counter.element++
        Unit
    }
    1 -> {
        // Sends the list size, a key lambda and a content-type lambda (each built over this same
        // list) and the wrapped DispatchLambda to scope.q, so item count and item lookup come from
        // one source.
        val scope = input as z.f_2
        val key = ActionKey(3)
        val list = items as List<*>
        val size = list.size
        // The trailing numbers on KeyLambda and ContentTypeLambda pick their own variant, and
        // branches 1, 4 and 5 each pass a different value.
        val keyLambda = KeyLambda(key, list, 0)
        val contentType = ContentTypeLambda(0, list)
        scope.q(
            size,
            keyLambda,
            contentType,
            d0.f_2(
                802480018, DispatchLambda(
                    list,
                    list,
                    primary as p0.w_2,
                    secondary as (Any?) -> Any?,
                    handler as (Any?) -> Any?
                ), true
            )
        )
        Unit
    }

    2 -> run {
        // Objects are matched with == and parameterized routes with is. Any route that is not
        // listed reaches error(), which throws IllegalStateException with the route in its
        // message.
        val backStackEntry = input as ScreenKey
        // The same captured callbacks serve many routes. Secondary is the callback passed on most
        // often, while items and handler take its place for routes such as VodBrowse, Guide,
        // Search and SettingsHome.
        val m = primary as (Any?) -> Any?
        when {
            // Each branch wraps its screen lambda with a fixed integer and true through d0.f_2,
            // then passes the route and the wrapper to V1.f_2. The branch's result becomes the
            // return value of invoke.
            backStackEntry == Route.Splash -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    -340525701,
                    SettingsScreenLambda(m, 0),
                    true
                )
            )

            // Login passes secondary and m to RouteScreenLambda without a trailing variant number,
            // unlike the other RouteScreenLambda branches.
            backStackEntry is Route.Login -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    479078948,
                    RouteScreenLambda(
                        backStackEntry,
                        secondary as () -> Unit,
                        m
                    ), true
                )
            )

            backStackEntry == Route.Profile -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    -194987837,
                    ComposableRouteLambda(items as () -> Unit, 3),
                    true
                )
            )

            // MediaDetail, MediaInfo, Person, SourceSelect, VodBrowse and ServiceVodDetail all use
            // RouteScreenLambda and differ only in the trailing variant number from 0 to 6.
            backStackEntry is Route.MediaDetail -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    -869054622,
                    RouteScreenLambda(
                        backStackEntry,
                        handler as (Any?) -> Any?,
                        secondary as () -> Unit,
                        2
                    ), true
                )
            )

            backStackEntry is Route.MediaInfo -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    -1543121407,
                    RouteScreenLambda(
                        backStackEntry,
                        handler as (Any?) -> Any?,
                        secondary as () -> Unit,
                        3
                    ), true
                )
            )

            backStackEntry is Route.Person -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    2077779104,
                    RouteScreenLambda(
                        backStackEntry,
                        handler as (Any?) -> Any?,
                        secondary as () -> Unit,
                        4
                    ), true
                )
            )

            backStackEntry is Route.SourceSelect -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    1403712319,
                    RouteScreenLambda(
                        backStackEntry,
                        handler as (Any?) -> Any?,
                        secondary as () -> Unit,
                        5
                    ), true
                )
            )

            // Player and Multiview both use RouteContentLambda, with variants 1 and 0, and receive
            // only the route and the secondary callback.
            backStackEntry is Route.Player -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    729645534,
                    RouteContentLambda(
                        backStackEntry,
                        secondary as () -> Unit,
                        1
                    ), true
                )
            )

            backStackEntry is Route.VodBrowse -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    55578749,
                    RouteScreenLambda(
                        backStackEntry,
                        handler as (Any?) -> Any?,
                        items as () -> Unit,
                        6
                    ), true
                )
            )

            backStackEntry is Route.Multiview -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    -618488036,
                    RouteContentLambda(
                        backStackEntry,
                        secondary as () -> Unit,
                        0
                    ), true
                )
            )

            // Guide, Search, SettingsHome and TellaDex share ActionContentLambda with variants 0
            // to 3. TellaDex takes secondary where the other three take items.
            backStackEntry == Route.Guide -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    908057918,
                    ActionContentLambda(
                        handler as (Any?) -> Any?,
                        items as () -> Unit,
                        0
                    ), true
                )
            )

            backStackEntry == Route.Search -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    233991133,
                    ActionContentLambda(
                        handler as (Any?) -> Any?,
                        items as () -> Unit,
                        1
                    ), true
                )
            )

            backStackEntry == Route.SearchSettings -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    -440075652,
                    ComposableRouteLambda(secondary as () -> Unit, 1),
                    true
                )
            )

            backStackEntry is Route.ServiceVodDetail -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    -1114142437,
                    RouteScreenLambda(
                        backStackEntry,
                        handler as (Any?) -> Any?,
                        secondary as () -> Unit,
                        0
                    ), true
                )
            )

            backStackEntry == Route.SettingsHome -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    -1788209222,
                    ActionContentLambda(
                        handler as (Any?) -> Any?,
                        items as () -> Unit,
                        2
                    ), true
                )
            )

            backStackEntry == Route.TellaDex -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    1832691289,
                    ActionContentLambda(
                        handler as (Any?) -> Any?,
                        secondary as () -> Unit,
                        3
                    ), true
                )
            )

            backStackEntry == Route.MediaSettings -> V1.f_2(
                backStackEntry,
                d0.f_2(
                    1158624504,
                    ComposableRouteLambda(secondary as () -> Unit, 2),
                    true
                )
            )

            else -> error(
                "Unhandled Route: $backStackEntry"
            )
        }
    }

    3 -> {
        // The primary callback always runs first, and playback stops for every tab except LIVE,
        // before anything is checked against the back stack.
        val tab = input as NavTab
        (primary as () -> Any?).invoke()
        if (tab != NavTab.LIVE) (secondary as PlaybackViewModel).playback.stop()
        // Current may be null, and a null current never equals any target route, so every tab
        // branch then calls j.
        val current = items as ScreenKey?
        val backStack = handler as V1.e_2
        // Tabs by position: search, guide, movies, series, profile, settings.
        when (tab.ordinal) {
            // Each branch first checks whether current already equals its target route, so
            // choosing the tab of the route already shown does nothing.
            0 -> if (current != Route.Search) backStack.j(Route.Search)
            1 -> if (current != Route.Guide) backStack.j(Route.Guide)
            2 -> {
                // The movies and series tabs differ only in the VodBrowse argument. Switching from
                // MOVIE to SERIES replaces the last back-stack slot through d.set at lastIndex,
                // which keeps the stack depth the same.
                val browse = Route.VodBrowse("MOVIE")
                if (current != browse) {
                    // Swap the top browse screen instead of stacking another one.
                    if (current is Route.VodBrowse) backStack.d.set(backStack.lastIndex, browse)
                    else backStack.j(browse)
                }
            }
            3 -> {
                val browse = Route.VodBrowse("SERIES")
                if (current != browse) {
                    if (current is Route.VodBrowse) backStack.d.set(backStack.lastIndex, browse)
                    else backStack.j(browse)
                }
            }
            4 -> if (current != Route.Profile) backStack.j(Route.Profile)
            5 -> if (current != Route.SettingsHome) backStack.j(Route.SettingsHome)
            else -> throw NoWhenBranchMatchedException()
        }
        Unit
    }

    4 -> {
        val scope = input as A.j_2
        // Uses the same scope pattern as branch 1 but calls p on A.j_2 and passes a GridSpan key
        // and ItemContentLambda content.
        val key = GridSpan(3, 0.toByte())
        val list = items as List<*>
        val size = list.size
        val keyLambda = KeyLambda(key, list, 4)
        val contentType = ContentTypeLambda(4, list)
        scope.p(
            size,
            keyLambda,
            contentType,
            d0.f_2(
                -1942245546, ItemContentLambda(
                    list,
                    primary as (Any?) -> Any?,
                    secondary as p0.w_2,
                    handler as () -> Unit
                ), true
            )
        )
        Unit
    }

    5 -> {
        val scope = input as z.f_2
        val key = ActionKey(8)
        val pagedItems = primary as Z3.b_2
        // The count comes from pagedItems.a() rather than from a list size, and IndexLambda takes
        // the place of ContentTypeLambda for the content type.
        val count = pagedItems.a()
        val keyLambda = KeyLambda(key, pagedItems, 5)
        val contentType = IndexLambda(1, pagedItems)
        scope.q(
            count,
            keyLambda,
            contentType,
            d0.f_2(
                802480018, ItemContentLambda(
                    pagedItems,
                    secondary as SelectionMode,
                    items as (Any?) -> Any?,
                    handler as p0.w_2
                ), true
            )
        )
        Unit
    }

    6 -> run {
        val holder = primary as F.b0_2
        // When holder.b() is false nothing is registered, and the branch still returns F.G_2().
        if (holder.b()) {
            // The callback captures sessionRef while it is still empty. Its element is filled only
            // after g returns and the session has been built, so the callback can read the session
            // later.
            val sessionRef = Ref.ObjectRef<Any?>()
            val callback = CallbackLambda(holder.d as Any?, holder.v as Any?, sessionRef as Any?, 7)
            val registry = secondary as a1.x_2
            val manager = registry.a
            manager.g(items as a1.w_2, handler as a1.k_2, callback, holder.w)
            val session = a1.C_2(registry, manager)
            // The same session object is stored in three places: registry.b, sessionRef and
            // holder.e.
            registry.b.set(session)
            sessionRef.element = session
            holder.e = session
        }
        F.G_2()
    }

    7 -> {
        val query = input as String
        val viewModel = primary as VodViewModel
        var flow: MutableStateFlow<String>
        var previous: String
        // Retries with compareAndSet until no other writer has changed the flow between the read
        // and the write, so the query update is never lost.
        do {
            flow = viewModel.query
            previous = flow.value
        } while (!flow.compareAndSet(previous, query))
        // The load job is cancelled after the new query has been stored. The three state holders
        // are then set to false, null and true in that order.
        viewModel.loadJob.cancel(null)
        (secondary as V.Z_2).value = false
        (items as V.Z_2).value = null
        (handler as V.Z_2).value = true
        Unit
    }

    8 -> {
        // Adds the string to the mutable set before the call, so V1.c_2 receives the set with the
        // new entry and its result becomes the return value.
        val primarys = primary as MutableSet<String>
        val secondarys = secondary as String
        primarys.add(secondarys)
        V1.c_2(
            primarys,
            secondarys,
            items as Set<String>,
            handler as V.Z_2
        )
    }

    9 -> {
        val continuation = input as Continuation<Any?>
        // The continuation comes in as the argument, so whatever fetch returns, including a
        // suspension marker, becomes the return value of invoke.
        ChannelQueries.fetch(
            secondary as CategoryRepository,
            items as String,
            handler as MediaType,
            primary as ArrayList<Any?>,
            continuation
        )
    }

    10 -> {
        val continuation = input as Continuation<Any?>
        // Same as branch 9 but calls queryChunked on VodItemStore and passes the fixed value 500
        // before the continuation.
        RoomDatabaseUtils.queryChunked(
            secondary as VodItemStore,
            items as String,
            handler as MediaType,
            primary as ArrayList<Any?>,
            500,
            continuation
        )
    }

    11 -> {
        val scope = input as p.k_2
        val animatable = primary as p.c_2
        p.d_2.o(scope, animatable.c)
        val state = scope.e
        // The new value from p.c_2.a is compared with the scope's current value. Only a change
        // writes it to both holders, sets the handler flag to true and calls scope.d.
        val clamped = p.c_2.a(animatable, state.value)
        val block = items as ((Any?) -> Any?)?
        if (clamped != state.value) {
            animatable.c.e.value = clamped
            (secondary as p.m_2).e.value = clamped
            // The optional block runs in both cases. When the value changed it runs after both
            // holders are updated and before scope.i is cleared.
            block?.invoke(animatable)
            scope.i.value = false
            scope.d.invoke()
            (handler as Ref.BooleanRef).element = true
        } else {
            block?.invoke(animatable)
        }
        Unit
    }

    12 -> {
        // Frame callback that advances every animation of the transition.
        val frameTime = input as Long
        // A non-null override in primary replaces the frame time as the play time. The start time
        // and reset checks still use the real frameTime.
        val override = (primary as V.Z_2).value as V.e1?
        val playTime = if (override != null) (override.value as Number).toLong() else frameTime
        val track = secondary as p.H_2
        val startTime = track.c
        val animations = track.a
        val durationScale = items as Ref.FloatRef
        val coroutineScope = handler as CoroutineScope
        // Long.MIN_VALUE marks a track that has not started. Starting, or any change of the scale
        // read from the coroutine context, resets the start to this frame, sets every entry's j
        // flag and stores the new scale.
        if (startTime == Long.MIN_VALUE || durationScale.element != p.d_2.k(coroutineScope.coroutineContext)) {
            track.c = frameTime
            val entries = animations.d
            val size = animations.f
            for (i in 0 until size) (entries[i] as p.E_2).j = true
            durationScale.element = p.d_2.k(coroutineScope.coroutineContext)
        }
        val scale = durationScale.element
        // A scale of zero skips timing: each entry's g takes entry.h.c directly and j is set
        // again.
        if (scale == 0f) {
            val entries = animations.d
            val size = animations.f
            for (i in 0 until size) {
                val entry = entries[i] as p.E_2
                val snap = entry.h.c
                entry.g.value = snap
                entry.j = true
            }
        } else {
            // For example, playTime 1000, start 400 and scale 2 give 300. An entry whose j flag is
            // set records 300 in k, so its local time starts at 0 on this frame.
            val scaledTime = ((playTime - track.c) / scale).toLong()
            val entries = animations.d
            val size = animations.f
            var allFinished = true
            for (i in 0 until size) {
                val entry = entries[i] as p.E_2
                // Entries whose i flag is already set are not updated again but still count toward
                // allFinished.
                if (!entry.i) {
                    entry.l.b.value = false
                    if (entry.j) {
                        entry.j = false
                        entry.k = scaledTime
                    }
                    val local = scaledTime - entry.k
                    entry.g.value = entry.h.b(local)
                    entry.i = entry.h.g(local)
                }
                if (!entry.i) allFinished = false
            }
            // track.d becomes true while any entry still has i unset and false once all have it
            // set. With no entries it becomes false.
            track.d.value = !allFinished
        }
        Unit
    }

    13 -> {
        val scope = input as p.k_2
        val current = (scope.e.value as Number).toFloat()
        val last = primary as Ref.FloatRef
        // For example, a scope value of 30 with last at 10 gives a delta of 20. If t.N0.a returns
        // 19.4, the difference of 0.6 is above 0.5, so scope.i is cleared and scope.d is called.
        val delta = current - last.element
        val consumed = (secondary as t.N0).a(delta)
        // Last is updated to the current value even when the stop path runs, so the next call
        // measures only new movement.
        last.element = (scope.e.value as Number).toFloat()
        (items as Ref.FloatRef).element = (scope.a.b.invoke(scope.f) as Number).toFloat()
        // Stop once the scroll no longer consumes the animated delta.
        if (Math.abs(delta - consumed) > 0.5f) {
            scope.i.value = false
            scope.d.invoke()
        }
        Unit
    }

    14 -> {
        val scope = input as p.k_2
        val current = (scope.e.value as Number).toFloat()
        val last = primary as Ref.FloatRef
        val delta = current - last.element
        val cancel = scope.d
        val running = scope.i
        // If t.c0_2.a rejects the delta, the step is skipped, last stays the same and only the
        // handler check runs.
        if (!t.c0_2.a(delta)) {
            val flingScope = items as t.P0_2
            // Stops and returns early when the part of the delta that b2.a_2.c did not use fails
            // the same t.c0_2.a check. Otherwise last moves forward by the whole delta.
            if (!t.c0_2.a(delta - (secondary as b2.a_2).c(flingScope, delta))) {
                running.value = false
                cancel.invoke()
                return Unit
            }
            last.element += delta
        }
        // The handler receives the updated last value, and a true result also clears running and
        // calls cancel.
        if ((handler as F.l0_2).invoke(last.element) as Boolean) {
            running.value = false
            cancel.invoke()
        }
        Unit
    }

    else -> {
        // Any kind outside 0 to 14 reaches this branch. It builds a BrowseObserver (variant 1)
        // from the view model and two state holders.
        val observer = BrowseObserver(
            secondary as BrowseViewModel,
            items as V.Z_2,
            handler as V.Z_2,
            1
        )
        val lifecycleOwner = primary as LifecycleOwner
        lifecycleOwner.lifecycle.addObserver(
            observer
        )
        // Returns a DisposeLambda (variant 11) holding the same owner and observer that were just
        // registered.
        DisposeLambda(
            lifecycleOwner,
            observer,
            11
        )
    }
}
    }
}
