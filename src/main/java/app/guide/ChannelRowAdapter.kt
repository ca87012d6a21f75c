/*
 * Binds channel rows for the guide grid; each row shows the channel name and a horizontal timeline
 * of program cells covering windowStart..windowEnd. The caller sets programsByChannel, the window,
 * and the selected and focused ids, then submits channels, and onBindViewHolder rebuilds each
 * row's program list from those fields. Attached timelines are registered with the shared
 * HorizontalScrollController so they scroll together. Detach and recycle undo the registration,
 * listeners and pending callbacks, so a reused holder carries nothing over.
 */
package app.guide

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.stream.Channel
import app.stream.EpgProgram
import app.player.episode.ChannelRowLambda
import app.player.episode.DispatchLambda
import app.nav.StateUpdateLambda
import app.player.ui.KeyEventListener
import app.player.ui.PlayerRunnable
import com.player.janky.R
import kotlin.math.max
import kotlin.math.min

// ================================================================================
//  ChannelRowAdapter -- RecyclerView adapter for channel rows
// ================================================================================

internal class ChannelRowAdapter(
    private val scrollSync: HorizontalScrollController,
    private val onFocusRow: ChannelRowLambda,
    private val onFocusProgram: SelectionCallback,
    private val onSelectChannel: DispatchLambda,
    private val onLongPressChannel: StateUpdateLambda,
) : ListAdapter<Channel, ChannelViewHolder>(DIFF_CALLBACK) {

    /**
     * Copied onto each holder, and from the holder onto its program adapter at every bind.
     */
    private val viewPoolSize = 6

    var programsByChannel: Map<String, List<EpgProgram>> = emptyMap()
    var selectedChannelId: String? = null
    var windowStart: Long = 0L
    var windowEnd: Long = 0L
    var focusedChannelId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.guide_channel_row, parent, false)
        val programsView = view.findViewById<RecyclerView>(R.id.channel_programs)
        programsView.layoutManager = LinearLayoutManager(
            view.context, LinearLayoutManager.HORIZONTAL, false
        )
        programsView.setHasFixedSize(true)
        programsView.itemAnimator = null
        val programAdapter = ProgramCellAdapter()
        programAdapter.programs = emptyList()
        programAdapter.viewPoolSize = 6
        programsView.adapter = programAdapter

        return ChannelViewHolder(
            view = view,
            programsView = programsView,
            programAdapter = programAdapter,
            viewPoolSize = viewPoolSize,
            scrollSync = scrollSync,
        )
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = getItem(position)
        // Programs fetched for this channel, or none.
        val rawPrograms = programsByChannel[channel.epgChannelId] ?: emptyList()
        // Clip programs to the time window and fill the gaps with empty placeholder programs.
        val start = windowStart
        val end = windowEnd
        val epgId = channel.epgChannelId
        // If end is not after start, the row is empty rather than filled with placeholders.
        // Example with window 1000..5000 and programs 500-1500, 2000-3000 and 4500-6000: they are
        // clipped to 1000-1500, 2000-3000 and 4500-5000, and placeholders fill 1500-2000 and
        // 3000-4500, so the cells cover the whole window. A channel with no programs gets one
        // placeholder spanning the window.
        val programs = if (end > start) {
            // Sorting by start time is needed because gaps are found by comparing each start with
            // the end of the previous program. A single program is used as is.
            val list = if (rawPrograms.size > 1) rawPrograms.sortedBy { it.startTimeMs } else rawPrograms
            buildList {
                var cursor = start
                for (p in list) {
                    val ps = max(p.startTimeMs, start); val pe = min(p.endTimeMs, end)
                    // Programs lying wholly outside the window clip to an empty or negative span
                    // and are dropped.
                    if (pe <= ps) continue
                    if (ps > cursor) add(EpgProgram(epgId, cursor, ps, "", ""))
                    add(p.copy(startTimeMs = ps, endTimeMs = pe))
                    cursor = pe
                }
                if (cursor < end) add(EpgProgram(epgId, cursor, end, "", ""))
            }
        } else emptyList()
        val startTimeMs = windowStart
        val isSelectedChannel = channel.id == selectedChannelId
        val isFocusedChannel = channel.id == focusedChannelId
        val hasAnyFocus = focusedChannelId != null
        holder.selectedChannel = channel
        holder.programs = programs
        holder.startTimeMs = startTimeMs
        holder.onProgramSelected = onFocusProgram
        holder.onSelect = onSelectChannel
        holder.onLongPress = onLongPressChannel
        holder.channelName.text = channel.name
        holder.selectionBar.setBackgroundColor(if (isSelectedChannel) -1102553 else Color.TRANSPARENT)
        val rootView = holder.rootView
        rootView.setBackgroundColor(if (isFocusedChannel) 1728030502 else Color.TRANSPARENT)
        val programAdapter = holder.adapter
        // While any channel is focused, the row's program highlight is cleared. The focus listener
        // is built with this same flag, which changes how it reacts to focus.
        if (hasAnyFocus) programAdapter.setSelectedTime(null)
        rootView.onFocusChangeListener = RowFocusListener(hasAnyFocus, holder, onFocusRow, channel)
        rootView.setOnKeyListener(KeyEventListener(2, holder))
        programAdapter.programs = programs
        programAdapter.viewPoolSize = holder.viewPoolSize
        programAdapter.notifyDataSetChanged()
        // A row that already holds focus when rebound gets its current program highlighted again,
        // since its program adapter was just reset.
        if (rootView.isFocused) holder.selectCurrentProgram()
        holder.timeline.post(PlayerRunnable(21, holder))
    }

    /**
     * A SELECTION_PAYLOAD update repaints only the focus background and skips rebuilding the
     * timeline. Any other payload list takes the default path, which runs the full bind.
     */
    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (payloads.contains(SELECTION_PAYLOAD)) {
            val channelId = getItem(position).id
            val selected = channelId == focusedChannelId
            holder.rootView.setBackgroundColor(
                if (selected) 1728030502 else Color.TRANSPARENT
            )
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onViewAttachedToWindow(holder: ChannelViewHolder) {
        val timeline = holder.timeline
        // The timeline is repositioned only when add reports it as newly added. Item 0 is placed
        // at the negated shared offset, so with an offset of 300 the timeline shows the same
        // content as rows scrolled 300 pixels.
        if (scrollSync.recyclerViews.add(timeline)) {
            // If the LayoutManager is already attached, scroll it straight to the shared offset.
            (timeline.layoutManager as? LinearLayoutManager)?.let { mgr ->
                val dx = -scrollSync.offset.get()
                mgr.scrollToPositionWithOffset(0, dx)
            } ?: run {
                // LayoutManager not ready — fall back to post
                timeline.post { scrollSync.apply { timeline.sync() } }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: ChannelViewHolder) {
        // Removing the timeline keeps the controller from scrolling rows that are off screen;
        // onViewAttachedToWindow adds it back and realigns it.
        scrollSync.recyclerViews.remove(holder.timeline)
    }

    /**
     * Clears everything that bind and the focus listener attached, including the scroll listener
     * and any posted runnable, so a recycled holder cannot call back with a stale channel.
     */
    override fun onViewRecycled(holder: ChannelViewHolder) {
        holder.scrollSync.listeners.remove(holder.scrollListener)
        holder.rootView.setOnFocusChangeListener(null)
        // Key listener set in onBindViewHolder via rootView.setOnKeyListener
        holder.rootView.setOnKeyListener(null)
        holder.pendingRunnable?.let { holder.rootView.removeCallbacks(it) }
        holder.pendingRunnable = null
        holder.isScrolling = false
        holder.adapter.setSelectedTime(null)
        holder.rootView.setBackgroundColor(Color.TRANSPARENT)
        holder.selectedChannel = null
        holder.programs = emptyList()
        holder.onProgramSelected = null
        holder.onSelect = null
        holder.onLongPress = null
    }

    companion object {
        /**
         * A plain Any instance equals only itself, so payloads.contains matches only this exact
         * object.
         */
        val SELECTION_PAYLOAD = Any()

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Channel>() {
            // Rows are matched by channel id and are redrawn when the channels differ under
            // equals.
            override fun areItemsTheSame(oldItem: Channel, newItem: Channel): Boolean = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Channel, newItem: Channel): Boolean = oldItem == newItem
        }
    }
}
