/*
 * Declares the view holders for the guide's side list: one for the favorites entry, one for a
 * service header with a chevron and name, and one for a category. The first two only look up their
 * views. CategoryViewHolder.bind stores the category and its callbacks on the holder, paints the
 * selection bar, and installs focus and key listeners, replacing whatever an earlier bind set on
 * the reused view.
 */
package app.guide

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.player.ui.KeyEventListener
import app.player.ui.PlayerRunnable
import app.player.ui.PlayerViewLambda
import app.stream.Category
import com.player.janky.R

// ════════════════════════════════════════════════════════════════════════════════
//  ViewHolder classes
// ════════════════════════════════════════════════════════════════════════════════

internal class FavoritesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val selectionBar: View = view.findViewById(R.id.category_selection_bar)
}

internal class ServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val chevron: TextView = view.findViewById(R.id.service_chevron)
    val name: TextView = view.findViewById(R.id.service_name)
}

internal class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val selectionBar: View = view.findViewById(R.id.category_selection_bar)
    val categoryName: TextView = view.findViewById(R.id.category_name)

    var rowBinder: PlayerRunnable? = null
    var selected = false
    /**
     * Null until bind runs; each bind overwrites this and the two callbacks below with the values
     * for the new row.
     */
    var category: Category? = null
    var onCategoryClick: PlayerViewLambda? = null
    var onCategoryFocus: GuideLambda? = null

    /**
     * Binds the given category with its selection state and callbacks.
     */
    fun bind(
        category: Category,
        isSelected: Boolean,
        hasProgramSelection: Boolean,
        onCategorySelect: PlayerViewLambda,
        onCategoryFocus: GuideLambda,
    ) {
        this.category = category
        this.onCategoryClick = onCategorySelect
        this.onCategoryFocus = onCategoryFocus

        categoryName.text = category.name

        selectionBar.setBackgroundColor(
            if (isSelected) -1102553 else Color.TRANSPARENT
        )

        // hasProgramSelection is captured when the row is bound. While any program key is set,
        // focusing the row leaves the name white, and a later change only takes effect after a
        // rebind.
        itemView.setOnFocusChangeListener { _, hasFocus ->
            val focused = hasFocus && !hasProgramSelection
            categoryName.setTextColor(if (focused) -1102553 else Color.WHITE)
        }
        itemView.setOnKeyListener(KeyEventListener(1, this))
    }
}
