/*
 * Handles D-pad and OK keys for two kinds of guide row, and builds the click handler for category
 * rows. Both row kinds share one press pattern: the first ACTION_DOWN cancels any pending
 * runnable, clears a flag and posts a new runnable on the row's view 500 ms later. ACTION_UP then
 * cancels it and calls the row's click callback unless the flag is set by then. This function only
 * ever clears the flag, so a release that finds it still false counts as a short press.
 */
package app.player.ui

// Out of the build: KeyEventListener's guide-row kinds and PlayerViewLambda's category click,
// which belong to the RecyclerView guide (app/guide) that nothing hosts; their place is
// KeyEventListener.onKey and PlayerViewLambda.kt.

import android.view.KeyEvent
import android.view.View
import app.common.PendingRunnable
import app.guide.CategoryRow
import app.guide.CategoryViewHolder
import app.guide.ChannelViewHolder
import app.guide.GuideAdapter
import app.stream.Category

/** Kind 1 is CategoryViewHolder, anything else is ChannelViewHolder. */
internal fun KeyEventListener.onGuideRowKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        when(kind) {
            1 -> {
                holder as CategoryViewHolder

                val hasCategory = holder.category != null
                // A category row without a category returns false, leaving the key unconsumed.
                if (!hasCategory) return false

                if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) return false

                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        // Repeats from a held key are ignored, so the timer started by the first
                        // down keeps running.
                        if (event.repeatCount == 0) {
                            holder.selected = false

                            // Cancelling the earlier runnable first leaves at most one pending per
                            // row.
                            holder.rowBinder?.let { holder.itemView.removeCallbacks(it) }

                            val pending = RunnableBridge(20,holder)
                            holder.rowBinder = pending
                            holder.itemView.postDelayed(pending, 500L)
                        }
                    }

                    KeyEvent.ACTION_UP -> {
                        holder.rowBinder?.let { holder.itemView.removeCallbacks(it) }
                        holder.rowBinder = null

                        // A set flag swallows the release and is reset; a clear flag turns the
                        // release into a category click.
                        if (holder.selected) {
                            holder.selected = false
                        } else {
                            holder.onCategoryClick?.invoke(holder.category!!)
                        }
                    }

                    else -> return false
                }
                // Reached only with a category, so both handled actions report the key as
                // consumed.
                return hasCategory
            }
            else -> {
                holder as ChannelViewHolder

                when (keyCode) {
                    // Left and right go to handleKey as direction -1 and +1; view must be non-null
                    // for these keys.
                    KeyEvent.KEYCODE_DPAD_LEFT -> return holder.handleKey(view!!, -1, event)
                    KeyEvent.KEYCODE_DPAD_RIGHT -> return holder.handleKey(view!!, 1, event)
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                        // Without a selected channel the key is not consumed.
                        return holder.selectedChannel?.let { channel ->
                            when (event.action) {
                                KeyEvent.ACTION_DOWN -> {
                                    // Schedule the delayed action after 500 ms; ACTION_UP cancels it
                                    if (event.repeatCount == 0) {
                                        holder.isScrolling = false
                                        holder.dateFormatter?.let { holder.rootView.removeCallbacks(it) }
                                        val pending = PendingRunnable(holder, channel, 14)
                                        holder.dateFormatter = pending
                                        holder.rootView.postDelayed(pending, 500L)
                                    }
                                    // Down is consumed even for repeats, which schedule nothing.
                                    true
                                }
                                KeyEvent.ACTION_UP -> {
                                    // Cancel the pending action; a short press invokes the callback
                                    holder.dateFormatter?.let { holder.rootView.removeCallbacks(it) }
                                    holder.dateFormatter = null
                                    if (holder.isScrolling) {
                                        holder.isScrolling = false
                                    } else {
                                        // A short press hands the channel to programScroller.
                                        holder.programScroller?.invoke(channel)
                                    }
                                    true
                                }
                                else -> false
                            }
                        } ?: false
                    }
                    else -> return false
                }
            }
        }
}

/**
 * The returned handler ignores the picked category when collapsed and calls onCollapsedClick;
 * otherwise it passes the row's key and the category to onCategorySelected.
 */
fun GuideAdapter.categoryClickHandler(collapsed: Boolean, row: CategoryRow): (Category) -> Unit = { cat ->
    if (collapsed) {
        onCollapsedClick.invoke()
    } else {
        onCategorySelected.invoke(row.key, cat)
    }
}
