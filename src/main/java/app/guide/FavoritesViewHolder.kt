/*
 * Holds the favorites row's selection bar, icon and label, each looked up once by id when the
 * holder is created.
 */
package app.guide

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.player.janky.R

/** Pinned favorites row. */
class FavoritesViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {
    val selectionBar: View = view.findViewById(R.id.favorites_selection_bar)
    val icon: TextView = view.findViewById(R.id.favorites_icon)
    val label: TextView = view.findViewById(R.id.favorites_label)
}
