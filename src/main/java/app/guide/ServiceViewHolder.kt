package app.guide

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.player.janky.R

/** Service header row: an expand chevron and the service name. */
class ServiceViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {
    /**
     * Views are resolved once per holder and reused on every bind.
     */
    val chevron: TextView = view.findViewById(R.id.service_chevron)
    val name: TextView = view.findViewById(R.id.service_name)
}
