/*
 * Bundles several unrelated zero-argument callbacks into one class, where the integer kind chooses
 * which body invoke runs. Each body casts four untyped slots (primary, secondary, tertiary, state)
 * to whatever types it needs. The bodies flip or navigate on UI state, push a worker into the
 * foreground with a notification, run composer content with some fields swapped, and write values
 * into holders. Others turn guide and channel lists into RecyclerView notifications, or start
 * playback or detail navigation for a VOD item. Every cast is unchecked, so a slot order that does
 * not match kind fails with ClassCastException only when invoked.
 */
package app.history.ui

import android.content.Context
import android.content.Intent
import androidx.work.impl.foreground.SystemForegroundService
import app.browse.BrowseSets
import app.browse.BrowseViewModel
import app.browse.Categories
import app.browse.GuideState
import app.browse.ServiceSection
import app.compose.support.ComposeStateHolder
import app.details.MediaInfoViewModel
import app.details.PlayMovieAction
import app.guide.CategoryRow
import app.guide.ChannelRowAdapter
import app.guide.GuideAdapter
import app.guide.GuideRow
import app.guide.GuideSelection
import app.guide.ServiceHeader
import app.stream.Category
import app.stream.Row
import app.stream.VodItem
import com.player.janky.ui.nav.Route
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import p.D_2
import p.E_2
import p.n0_2
import V.L0_2
import V.Y_2
import V.Z_2

class CallbackAction : () -> Any? {
    /**
     * Chooses the branch in invoke: 0 through 8 each have their own body, and any other value,
     * negatives included, runs the VodItem branch.
     */
    val kind: Int

    /**
     * The slots have no fixed type; which object sits in which slot depends only on kind, and each
     * branch casts accordingly.
     */
    val primary: Any?
    val secondary: Any?
    val tertiary: Any?
    val state: Any?

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, state: Z_2, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.state = state
    }

    /**
     * Same slots as the first constructor, but state is the second argument here, so callers pass
     * primary, state, secondary, tertiary.
     */
    constructor(primary: Any?, state: Any?, secondary: Any?, tertiary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.state = state
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * Fixes kind to 6: primary is the service name, tertiary the category, state the holder nulled
     * on invoke, and secondary the holder that receives the new Categories value.
     */
    constructor(primary: String, tertiary: Category, state: Z_2, secondary: Z_2) {
        this.kind = 6
        this.primary = primary
        this.tertiary = tertiary
        this.state = state
        this.secondary = secondary
    }

    /**
     * Every branch returns Unit except kind 1, which returns null.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // If the Z_2 in state holds true, only primary runs; otherwise primary is skipped
                // and the other two holders are set, secondary to false and tertiary to true.
                val self = state as Z_2
                if (self.value as Boolean) {
                    val navigate = primary as () -> Any?
                    navigate.invoke()
                } else {
                    (secondary as Z_2).value = false
                    (tertiary as Z_2).value = true
                }
                Unit
            }
            1 -> {
                val updater = primary as F2.t_2
                val workId = state as UUID
                val foregroundInfo = secondary as v2.p_2
                val context = tertiary as Context
                val id = workId.toString()

                // The lookup uses the UUID's string form; a null result, or a workSpec.b that
                // q_2.a accepts, aborts with the message below before any worker is moved.
                val workSpec = updater.c.j(id)
                if (workSpec == null || kotlin.jvm.internal.q_2.a(workSpec.b)) {
                    throw IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
                }

                val processor = updater.b
                // Under the lock on processor.k the worker is removed from g before it is put into
                // f, so a second call for the same id under this lock finds nothing and starts no
                // service.
                synchronized(processor.k) {
                    v2.z_2.d().e(w2.e_2.l, "Moving WorkSpec (" + id + ") to the foreground")
                    val worker = processor.g.remove(id) as w2.F_2?
                    if (worker != null) {
                        // The wake lock is created and acquired only while processor.a is still
                        // null, so repeated moves reuse the one already held.
                        if (processor.a == null) {
                            val wakeLockInstance = F2.p_2.a(processor.b, "ProcessorForegroundLck")
                            processor.a = wakeLockInstance
                            wakeLockInstance.acquire()
                        }
                        processor.f.put(id, worker)
                        val startIntent = D2.a_2.b(processor.b, E2.f_2.x(worker.a), foregroundInfo)
                        processor.b.startForegroundService(startIntent)
                    }
                }

                // Runs whether or not a worker was moved: it always sends ACTION_NOTIFY to
                // SystemForegroundService with the notification id, service type and notification,
                // plus the generational id's a and b as workspec id and generation.
                val generationalId = E2.f_2.x(workSpec)
                val intent = Intent(context, SystemForegroundService::class.java)
                intent.setAction("ACTION_NOTIFY")
                intent.putExtra("KEY_NOTIFICATION_ID", foregroundInfo.a)
                intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundInfo.b)
                intent.putExtra("KEY_NOTIFICATION", foregroundInfo.c)
                intent.putExtra("KEY_WORKSPEC_ID", generationalId.a)
                intent.putExtra("KEY_GENERATION", generationalId.b)
                context.startService(intent)
                null
            }
            2 -> {
                val changeList = state as W.a_2
                val locals = secondary as L0_2
                val reference = tertiary as Y_2
                val composer = primary as V.q_2
                val changes = composer.M
                val previousList = changes.b
                // Swap in the given change list and locals while the content runs, then restore them
                try {
                    changes.b = changeList
                    val previousLocals = composer.G
                    val previousIndices = composer.o
                    val previousMap = composer.v
                    // o and v are cleared rather than replaced, so the content runs without the
                    // outer values and gets them back only in the inner finally.
                    composer.o = null
                    composer.v = null
                    try {
                        composer.G = locals
                        val previousFlag = changes.e
                        try {
                            // changes.e is forced to false for the call and restored to its
                            // earlier value afterwards, even when composer.D throws.
                            changes.e = false
                            composer.D(reference.a, reference.g, reference.b, true)
                        } finally {
                            changes.e = previousFlag
                        }
                    } finally {
                        composer.G = previousLocals
                        composer.o = previousIndices
                        composer.v = previousMap
                    }
                } finally {
                    // Outermost finally: the original change list is restored last, after locals,
                    // o and v, so restoration runs in the reverse order of the swaps.
                    changes.b = previousList
                }
                Unit
            }
            3 -> {
                val holder = primary as ComposeStateHolder
                // All three holders are written every time, even when a new value equals the old
                // one.
                holder.first.value = state as X1.d_2
                holder.second.value = secondary as List<*>
                holder.third.value = tertiary as List<*>
                Unit
            }
            4 -> {
                val animation = state as E_2
                val incoming = primary as Number
                val lastSeen = animation.d
                val incomingSecond = secondary as Number
                // Work happens only when at least one number differs from the pair stored in d and
                // e. For example, with d=0 and e=1, a call with 0 and 1 leaves the animation
                // untouched, while 0 and 2 stores both and rebuilds h from spec, f and the new
                // pair.
                if (incoming != lastSeen || incomingSecond != animation.e) {
                    animation.d = incoming
                    animation.e = incomingSecond
                    val spec = tertiary as D_2
                    animation.h = n0_2(spec, animation.f, incoming, incomingSecond, null)
                    animation.l.b.value = true
                    animation.i = false
                    animation.j = true
                }
                Unit
            }
            5 -> {
                val category = tertiary as Category
                val id = category.id
                val viewModel = primary as BrowseViewModel
                val serviceName = secondary as String
                // Refreshes the named service for this category's id, passing true, and then
                // closes the dialog by nulling state.
                viewModel.refreshService(serviceName, id, true)
                val defaults = BrowseSets.defaults
                val dialogState = state as Z_2
                dialogState.value = null
                Unit
            }
            6 -> {
                val defaults = BrowseSets.defaults
                val dialogState = state as Z_2
                dialogState.value = null
                val category = tertiary as Category
                val id = category.id
                val serviceName = primary as String
                // Kind 6 nulls the dialog state first, then stores a Categories built from the
                // service name and category id into secondary.
                val value = Categories(serviceName, id)
                val selectionState = secondary as Z_2
                selectionState.value = value
                Unit
            }
            7 -> {
                val guideState = secondary as GuideState
                val channels = guideState.channels
                val programsByChannel = (state as Z_2).value as Map<*, *>

                val adapter = primary as ChannelRowAdapter
                // Identity comparison: a new map with identical contents still counts as changed
                // and triggers the range refresh below.
                val dataChanged = adapter.programsByChannel !== programsByChannel
                val previewChannelId = guideState.previewChannelId
                val selectedChanged = adapter.previewChannelId != previewChannelId
                val windowStart = guideState.windowStartMs
                val windowEnd = guideState.windowEndMs
                // The window counts as changed if either bound moved, e.g. start 1000 to 1000 but
                // end 5000 to 6000.
                val windowChanged = !(adapter.windowStart == windowStart && adapter.windowEnd == windowEnd)

                adapter.programsByChannel = programsByChannel
                adapter.previewChannelId = previewChannelId
                adapter.windowStart = windowStart
                adapter.windowEnd = windowEnd

                // Submit the new channel list to the adapter's list differ
                val differ = adapter.listDiffer
                // Every call bumps the generation and passes the new number to the background
                // task, even when no task ends up being dispatched.
                val generation = differ.g + 1
                differ.g = generation

                val previous = differ.e
                if (channels !== previous) {
                    // First list: stored directly, exposed through an unmodifiable view in f, and
                    // reported through differ.a.d(0, size) with no background work. Later
                    // different lists go to the executor together with the previous list.
                    if (previous == null) {
                        differ.e = channels
                        differ.f = Collections.unmodifiableList(channels)
                        differ.a.d(0, channels.size)
                        differ.a()
                    } else {
                        (differ.b.a as ExecutorService).execute(androidx.recyclerview.widget.d_2(differ, previous, channels, generation))
                    }
                }

                if (dataChanged || selectedChanged || windowChanged) {
                    // One bulk change with Unit as payload covers map, preview-channel and window
                    // updates across every current item.
                    adapter.notifyItemRangeChanged(0, adapter.itemCount, Unit)
                }

                val selectedId = tertiary as String?
                if (adapter.idPayload != selectedId) {
                    val previousId = adapter.idPayload
                    // Going from no selected id to one, or back, refreshes everything. Otherwise
                    // only rows whose id equals the old or new id get PAYLOAD, e.g. switching from
                    // "a" to "b" touches at most those rows.
                    val nullnessChanged = (previousId == null) != (selectedId == null)
                    adapter.idPayload = selectedId
                    if (nullnessChanged) {
                        adapter.notifyDataSetChanged()
                    } else {
                        val count = adapter.itemCount
                        var i = 0
                        while (i < count) {
                            // Rows are read by position from differ.f, so the scan sees whatever
                            // list the differ currently exposes, which need not be channels yet.
                            val channel = differ.f[i] as Row
                            if (channel.id == previousId || channel.id == selectedId) {
                                adapter.notifyItemChanged(i, ChannelRowAdapter.PAYLOAD)
                            }
                            i++
                        }
                    }
                }
                Unit
            }
            8 -> {
                val guideState = state as GuideState
                val sections = guideState.sections
                val adapter = primary as GuideAdapter

                // The flattened list always starts with Favorites. Each section then adds its
                // header and, only when expanded, one CategoryRow per category.
                val items = buildList<GuideRow> {
                    add(GuideRow.Favorites)
                    for (section in sections) {
                        val group = section as ServiceSection
                        val expanded = group.isExpanded
                        add(ServiceHeader(group.serviceName, expanded))
                        if (expanded) {
                            for (category in group.categories) {
                                val service = group.serviceName
                                add(CategoryRow(category, service))
                            }
                        }
                    }
                }

                val selectedServiceName = guideState.selectedServiceName
                val serviceMatches = adapter.selectedService == selectedServiceName
                val selectedCategoryId = guideState.selectedCategoryId
                // Selection counts as changed if either the service name or the category id
                // differs from what the adapter holds.
                val selectionChanged = !(serviceMatches && adapter.selectedCategoryId == selectedCategoryId)

                // The list only needs a full refresh when its rows differ in kind or identity
                val oldItems = adapter.items
                // Any size difference means changed. With equal sizes, rows are compared by
                // position: headers by name and expanded flag, category rows by service name and
                // category id, and a kind mismatch counts as a change. Collapsing a section with
                // two categories shrinks the list by two, so the whole adapter refreshes.
                var listChanged = true
                if (oldItems.size == items.size) {
                    listChanged = false
                    for (index in 0 until oldItems.size) {
                        val oldRow = oldItems[index]
                        val newRow = items[index]
                        if (oldRow is GuideRow.Favorites && newRow is GuideRow.Favorites) {
                            continue
                        }
                        val same = if (oldRow is ServiceHeader && newRow is ServiceHeader) {
                            oldRow.serviceName == newRow.serviceName && oldRow.isExpanded == newRow.isExpanded
                        } else if (oldRow is CategoryRow && newRow is CategoryRow) {
                            oldRow.serviceName == newRow.serviceName && oldRow.category.id == newRow.category.id
                        } else {
                            false
                        }
                        if (!same) {
                            listChanged = true
                            break
                        }
                    }
                }

                adapter.items = items
                adapter.selectedService = selectedServiceName
                adapter.selectedCategoryId = selectedCategoryId
                if (listChanged) {
                    adapter.notifyDataSetChanged()
                } else if (selectionChanged) {
                    var position = 0
                    for (row in items) {
                        if (row is GuideRow.Favorites) {
                            adapter.notifyItemChanged(position)
                        } else if (row is CategoryRow) {
                            adapter.notifyItemChanged(position)
                        }
                        position++
                    }
                }

                val selection = secondary as Pair<String, String>?
                if (adapter.selection != selection) {
                    val previousSelection = adapter.selection
                    // Same pattern as the channel list: a switch between null and a pair refreshes
                    // all rows. Otherwise only category rows whose (service name, category id) key
                    // equals the old or new pair get GuideAdapter.PAYLOAD.
                    val nullnessChanged = (previousSelection == null) != (selection == null)
                    adapter.selection = selection
                    if (nullnessChanged) {
                        adapter.notifyDataSetChanged()
                    } else {
                        var position = 0
                        for (row in adapter.items) {
                            if (row is CategoryRow) {
                                val key = Pair(row.serviceName, row.category.id)
                                if (key == previousSelection || key == selection) {
                                    adapter.notifyItemChanged(position, GuideAdapter.PAYLOAD)
                                }
                            }
                            position++
                        }
                    }
                }

                val holder = tertiary as GuideSelection
                // Hands the holder the list the adapter now holds, which is the freshly built
                // items.
                holder.items = adapter.items
                Unit
            }
            else -> {
                val item = primary as VodItem
                // Ordinal 0 launches PlayMovieAction in the scope from state, ordinal 1 navigates
                // to MediaDetail with the item's id and type name, and any other ordinal throws
                // Q0.e_2().
                val ordinal = item.type.ordinal
                val navigate = secondary as (Any?) -> Any?
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        throw Q0.e_2()
                    }
                    val typeName = item.type.name
                    val id = item.id
                    navigate.invoke(Route.MediaDetail(id, typeName))
                } else {
                    val viewModel = tertiary as MediaInfoViewModel
                    val action = PlayMovieAction(viewModel, item, navigate, null)
                    (state as CoroutineScope).launch(block = action)
                }
                Unit
            }
        }
    }
}
