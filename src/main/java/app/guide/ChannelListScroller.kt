/*
 * Moves selection and focus in a channel grid to a channel's row. An unknown id yields -1, which
 * is raised to 0, so the first row is chosen. The focus request is posted because the row's view
 * may not exist until the grid lays out.
 */
package app.guide

import androidx.leanback.widget.VerticalGridView
import app.stream.Channel

internal class ChannelListScroller {
    var gridView: VerticalGridView? = null

    fun selectChannelById(channelId: String, channels: List<Channel>) {
        scrollToRow(channels.indexOfFirst { it.id == channelId }.coerceAtLeast(0))
    }

    fun scrollToRow(position: Int) {
        val grid = gridView ?: return
        if (position < 0 || position >= (grid.adapter?.itemCount ?: 0)) return
        grid.setSelectedPosition(position)
        grid.post {
            grid.findViewHolderForAdapterPosition(position)?.itemView
                ?.requestFocus()
                ?: grid.requestFocus()
        }
    }
}
