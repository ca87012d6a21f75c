/*
 * Adapts a flat list of GuideItem values into the guide's side list: a favorites entry,
 * collapsible service headers and category rows. The owner sets items and the three selection
 * fields, then notifies, and each bind reads them to decide highlights and which callback a click
 * runs. Changes that affect only selection can be sent as SELECTION_PAYLOAD, so category rows
 * repaint their program highlight without a full rebind.
 */
package app.guide

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.player.ui.PlayerViewLambda
import com.player.janky.R

// ════════════════════════════════════════════════════════════════════════════════
//  GuideAdapter – RecyclerView adapter for the EPG guide
// ════════════════════════════════════════════════════════════════════════════════

internal class GuideAdapter(
    private val callbacks: SelectionCallback,
    private val onFavoritesSelect: ActionCallback,
    private val onCategorySelect: kotlinx.serialization.o_2,
    private val onServiceSelect: ActionCallback,
    private val programStore: GuideActionHandler,
    private val channelFilter: ServiceCategorySelector,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VT_SERVICE_HEADER = 0
        const val VT_FAVORITES = 1
        const val VT_CATEGORY = 2
        val SELECTION_PAYLOAD = Any()
    }

    var items: List<GuideItem> = emptyList()
    internal var currentChannelId: String? = null
    internal var selectedCategoryId: String? = null
    internal var selectedProgramKey: Pair<String, String>? = null

    /**
     * The when has no else branch, so a new GuideItem subtype needs a case here and in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is GuideItem.FavoritesRow -> VT_FAVORITES
        is ServiceHeader -> VT_SERVICE_HEADER
        is CategoryRow -> VT_CATEGORY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VT_FAVORITES -> {
                val view = inflater.inflate(R.layout.guide_favorites_item, parent, false)
                FavoritesViewHolder(view)
            }
            VT_SERVICE_HEADER -> {
                val view = inflater.inflate(R.layout.guide_service_header, parent, false)
                ServiceViewHolder(view)
            }
            VT_CATEGORY -> {
                val view = inflater.inflate(R.layout.guide_category_item, parent, false)
                CategoryViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.guide_category_item, parent, false)
                CategoryViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is GuideItem.FavoritesRow -> {
                val h = holder as FavoritesViewHolder
                // The favorites entry counts as selected when the selected category id is the
                // "__favorites__" marker, the same marker GuideSelection treats as favorites.
                // Clicking it while it is selected runs onServiceSelect; otherwise it runs
                // onFavoritesSelect.
                val selected = selectedCategoryId == "__favorites__"
                val action: () -> Unit = if (selected) onServiceSelect else onFavoritesSelect
                h.selectionBar.setBackgroundColor(if (selected) -1102553 else android.graphics.Color.TRANSPARENT)
                h.itemView.setOnFocusChangeListener { v, hasFocus ->
                    (v as? TextView)?.setTextColor(if (hasFocus) -1102553 else android.graphics.Color.WHITE)
                }
                h.itemView.setOnClickListener { action() }
            }
            is ServiceHeader -> {
                val h = holder as ServiceViewHolder
                val svcName = item.serviceName
                val cb = GuideLambda(this, item, 3)
                // ▾ is shown for an expanded service and ▸ for a collapsed one. A blank service
                // name is shown as "Service".
                val chevTxt = if (item.isExpanded) "▾" else "▸"
                h.chevron.text = chevTxt
                val nameTxt = svcName.ifBlank { "Service" }
                h.name.text = nameTxt
                h.itemView.setOnFocusChangeListener { _, hasFocus ->
                    h.name.setTextColor(if (hasFocus) -1102553 else android.graphics.Color.WHITE)
                }
                h.itemView.setOnClickListener { cb.invoke() }
            }
            is CategoryRow -> {
                val h = holder as CategoryViewHolder
                // A row is selected only when both values match. With currentChannelId "A" and
                // selectedCategoryId "news", the row (A, news) is selected but (B, news) is not.
                val selected = currentChannelId == item.serviceName &&
                        item.category.id == selectedCategoryId
                // The program highlight is keyed on (serviceName, categoryId) and does not depend
                // on selected.
                val selectedProgram = selectedProgramKey == Pair(item.serviceName, item.category.id)
                val onSelect = PlayerViewLambda(2, this, item, selected)
                h.bind(
                    category = item.category,
                    isSelected = selected,
                    hasProgramSelection = selectedProgramKey != null,
                    onCategorySelect = onSelect,
                    onCategoryFocus = GuideLambda(this, item, 4),
                )
                // Set after bind, so the program highlight is the background the row ends up with.
                h.itemView.setBackgroundColor(if (selectedProgram) 1728030502 else android.graphics.Color.TRANSPARENT)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        // Only category rows react to the payload. Other rows keep their current state and are not
        // rebound.
        if (payloads.contains(SELECTION_PAYLOAD)) {
            val item = items[position] as? CategoryRow
            if (item != null) {
                val selectedProgram = selectedProgramKey == Pair(item.serviceName, item.category.id)
                (holder as? CategoryViewHolder)?.itemView?.setBackgroundColor(
                    if (selectedProgram) 1728030502 else android.graphics.Color.TRANSPARENT
                )
            }
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemCount(): Int = items.size
}
