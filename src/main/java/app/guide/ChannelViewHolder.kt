package app.guide

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.format.DateFormatter
import app.stream.Channel
import app.stream.EpgProgram
import com.player.janky.R
import kotlin.math.ceil

/**
 * Guide row for one channel: its name and a horizontally scrolling program timeline whose
 * scroll position is shared through [scrollSync].
 */
class ChannelViewHolder(
    val rootView: View,
    val timeline: RecyclerView,
    val adapter: ProgramCellAdapter,
    val pixelsPerMinute: Int,
    val scrollSync: HorizontalScrollController,
) : RecyclerView.ViewHolder(rootView) {
    val channelSelectionBar: View = rootView.findViewById(R.id.channel_selection_bar)
    val channelName: TextView = rootView.findViewById(R.id.channel_name)

    /**
     * Rebinds every program cell so the on-air background, which is read from the clock only at
     * bind time, moves on to the program now airing.
     */
    val nowLineUpdater: () -> Unit = {
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }
    var dateFormatter: DateFormatter? = null

    init {
        // Sync program-cell padding to horizontal scroll position.
        timeline.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    // Runs on every scroll step. Cells that already have the right padding are
                    // skipped so they are not laid out again.
                    adjustCellPadding(recyclerView)
                }
            },
        )
    }

    var programs: List<EpgProgram> = emptyList()

    /** Epoch ms of the timeline at scroll offset 0. */
    var startTime: Long = 0L
    var selectedChannel: Channel? = null
    var onProgramSelected: ((EpgProgram?, Channel) -> Unit)? = null
    var programScroller: Runnable? = null
    var keyHandler: ((KeyEvent, Int) -> Boolean)? = null

    var isScrolling = false
    /**
     * 6 dp in pixels, e.g. 18 px at density 3.0.
     */
    val paddingDp = (6 * rootView.resources.displayMetrics.density).toInt()

    /**
     * Keeps a title that has scrolled partly past the left edge readable by pushing its start
     * padding past the hidden part. Other cells get the base padding.
     */
    fun adjustCellPadding(rv: RecyclerView) {
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val cell = child as? TextView ?: continue
            // How far the cell's left edge has scrolled past the list's start.
            val cellStarts = (-cell.left).coerceAtLeast(0)
            // Example: a 300 px wide cell at left -120 gets 120 + paddingDp. Once cellStarts
            // reaches the width, the cell is fully hidden and drops back to paddingDp.
            val padding =
                if (cellStarts >= 1 && cellStarts < cell.width) cellStarts + paddingDp else paddingDp
            if (cell.paddingStart != padding) {
                cell.setPaddingRelative(
                    padding,
                    cell.paddingTop,
                    paddingDp,
                    cell.paddingBottom,
                )
            }
        }
    }

    /**
     * On key down, scrolls the timeline to the start of the next (direction > 0) or previous
     * program with a non-blank title. Key down and key up are consumed; other actions are not.
     */
    fun handleKey(
        v: View,
        direction: Int,
        event: KeyEvent,
    ): Boolean {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                if (programs.isNotEmpty()) {
                    val pxPerMinute = pixelsPerMinute * v.resources.displayMetrics.density
                    if (pxPerMinute > 0f) {
                        // Example: a 540 px offset with pixelsPerMinute 5 at density 3.0 gives 15
                        // px per minute, which is 36 minutes past startTime.
                        val scrollMinutes = scrollSync.scroller.currentOffset() / pxPerMinute
                        val viewMs = startTime + (scrollMinutes * 60_000f).toLong()
                        // This is -1 when the position falls in a gap or outside every program.
                        // The search then starts from the first or last titled program.
                        val currentIdx = programs.indexOfFirst { viewMs >= it.startTimeMs && viewMs < it.endTimeMs }
                        val target =
                            if (currentIdx < 0) {
                                if (direction > 0) {
                                    programs.indexOfFirst { it.title.isNotBlank() }
                                } else {
                                    programs.indexOfLast { it.title.isNotBlank() }
                                }
                            } else if (direction > 0) {
                                ((currentIdx + 1) until programs.size)
                                    .firstOrNull { programs[it].title.isNotBlank() }
                                    ?: -1
                            } else {
                                (currentIdx - 1 downTo 0)
                                    .firstOrNull { programs[it].title.isNotBlank() }
                                    ?: -1
                            }
                        // There is no titled program in that direction. The key is still consumed,
                        // so focus stays in this row.
                        if (target < 0) {
                            return true
                        }
                        // This reverses the offset-to-time conversion, rounded up to whole pixels so
                        // that the offset maps back inside the target program.
                        val pixels = ceil((programs[target].startTimeMs - startTime) / 60_000f * pxPerMinute).toInt()
                        scrollSync.scrollTo(
                            pixels,
                        )
                        return true
                    }
                }
            }
            KeyEvent.ACTION_UP -> {
            }
            else -> {
                return false
            }
        }
        // Also reached on key up, and on key down with no programs or a zero scale. Those presses
        // are consumed without scrolling.
        return true
    }

    /** Selects the non-blank program under the current scroll position, or clears the selection if none. */
    fun selectCurrentProgram() {
        val channel = selectedChannel ?: return

        // With a zero scale every position reads as startTime, which avoids a division by zero.
        val pxPerMinute =
            pixelsPerMinute * timeline.resources.displayMetrics.density
        val scrollMinutes =
            if (pxPerMinute > 0f) {
                scrollSync.scroller.currentOffset() / pxPerMinute
            } else {
                0f
            }
        val viewMs = startTime + (scrollMinutes * 60_000f).toLong()
        val current =
            programs.firstOrNull {
                it.title.isNotBlank() && viewMs >= it.startTimeMs && viewMs < it.endTimeMs
            }
        // Null clears the highlight in the cells.
        adapter.setSelectedTime(current?.startTimeMs)
        onProgramSelected?.invoke(current, channel)
    }

    companion object
}
