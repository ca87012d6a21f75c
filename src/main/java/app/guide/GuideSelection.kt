/*
 * Moves selection and focus within the guide's side list, which it reads through items and
 * gridView. The owner must set both, and items should match the grid's adapter. selectPosition
 * checks the position against the adapter's count and selects it, then posts the focus request so
 * it runs after layout. If no holder exists for that position, it focuses the grid instead.
 */
package app.guide

import androidx.leanback.widget.VerticalGridView

internal class GuideSelection {
    var gridView: VerticalGridView? = null
    var items: List<GuideItem> = emptyList()

    fun selectProgramFor(serviceName: String?, categoryId: String?) {
        // Blank ids, the favorites marker, or a category absent from items all fall back to the
        // favorites row, or to row 0 if there is none.
        if (categoryId.isNullOrBlank() || categoryId == "__favorites__" || serviceName.isNullOrBlank()) {
            selectFavoritesRow()
            return
        }
        val target = items.indexOfFirst { item ->
            item is CategoryRow && item.serviceName == serviceName && item.category.id == categoryId
        }
        if (target >= 0) selectPosition(target) else selectFavoritesRow()
    }

    fun selectFavoritesRow() {
        selectPosition(items.indexOfFirst { it is GuideItem.FavoritesRow }.coerceAtLeast(0))
    }

    fun selectNthInService(index: Int, serviceName: String) {
        val serviceCategoryIndices = items.mapIndexedNotNull { position, item ->
            if (item is CategoryRow && item.serviceName == serviceName) position else null
        }
        if (serviceCategoryIndices.isEmpty()) return
        // The index is clamped to the service's categories. If they sit at positions 3, 4 and 7,
        // index 5 selects 7 and index -1 selects 3.
        val target = index.coerceIn(0, serviceCategoryIndices.lastIndex)
        selectPosition(serviceCategoryIndices[target])
    }

    fun collectCategoryIds(serviceName: String): ArrayList<String> = ArrayList(
        items.mapNotNull { item ->
            (item as? CategoryRow)?.takeIf { it.serviceName == serviceName }?.category?.id
        },
    )

    fun selectPosition(position: Int) {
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
