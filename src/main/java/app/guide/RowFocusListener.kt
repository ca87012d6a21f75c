/*
 * Reacts to focus on a channel row, where isSelected is the adapter's snapshot of whether any
 * channel had focus at bind time. When it is false, gaining focus colors the name, reports the
 * channel, joins the shared scroll listeners and highlights the current program. Otherwise the row
 * reports only focus gains, leaves the scroll listeners and clears its program highlight.
 */
package app.guide

import android.graphics.Color
import android.view.View
import app.player.episode.ChannelRowLambda
import app.stream.Channel

internal class RowFocusListener(
    private val isSelected: Boolean,
    private val holder: ChannelViewHolder,
    private val onFocusRow: ChannelRowLambda,
    private val channel: Channel,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val insideChannel = hasFocus && !isSelected
        holder.channelName.setTextColor(
            if (insideChannel) -1102553 else Color.WHITE
        )

        val positionListener = holder.scrollListener
        val focusListener = onFocusRow
        val syncController = holder.scrollSync
        if (hasFocus && !isSelected) {
            focusListener.invoke(channel)
            syncController.listeners.add(positionListener)
            // Highlight the current program when entering this channel
            holder.selectCurrentProgram()
        } else {
            if (hasFocus) focusListener.invoke(channel)
            syncController.listeners.remove(positionListener)
            holder.adapter.setSelectedTime(null)
        }
    }
}
