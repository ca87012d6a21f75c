/*
 * Shows each program as a TextView cell sized by its duration. Callers set programs and
 * pixelsPerMinute before binding; setSelectedTime marks one program by its start time, and binding
 * reads that mark to set text color, selection state and marquee.
 */
package app.guide

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.stream.EpgProgram
import com.player.janky.R

/** Binds the program cells, sizing each by duration and highlighting the selected and on-air program. */
class ProgramCellAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var programs: List<EpgProgram> = emptyList()
    var pixelsPerMinute: Int = 0
    /**
     * Start time of the selected program. Cells match on start time, so every program sharing that
     * start is highlighted.
     */
    private var selectedTime: Long? = null

    fun setSelectedTime(time: Long?) {
        if (selectedTime == time) return
        val oldTime = selectedTime
        selectedTime = time
        // Notify only the rows whose highlight state changed.
        for (i in programs.indices) {
            val start = programs[i].startTimeMs
            // A row changes only if it held the old selection or gets the new one; moving from
            // start 1000 to start 2000 refreshes just those two cells.
            if (!((oldTime != null && start == oldTime) || (time != null && programs[i].startTimeMs == time))) continue
            notifyItemChanged(i)
        }
    }

    override fun getItemCount(): Int = programs.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val program = programs[position]
        val isSelected = program.startTimeMs == selectedTime
        (holder as TextViewHolder).run {
            (if (program.title.isBlank()) "" else program.title).apply { label.text = this }
            label.layoutParams = label.layoutParams.apply {
                // Duration is truncated to whole minutes with a floor of 1, so a 30-second program
                // still gets one minute's width; 45 minutes at 4 px/min and density 2 gives 360
                // px.
                width = ((if (((program.endTimeMs - program.startTimeMs) / 60_000L).toInt() < 1) 1 else ((program.endTimeMs - program.startTimeMs) / 60_000L).toInt()) * pixelsPerMinute * label.resources.displayMetrics.density).toInt()
            }
            // Only a cell on air now and with a non-blank title gets the current-program
            // background.
            label.setBackgroundResource(
                if (System.currentTimeMillis() in program.startTimeMs until program.endTimeMs && label.text.isNotBlank()) R.drawable.guide_program_cell_current_bg else R.drawable.guide_program_cell_bg,
            )
            label.isSelected = isSelected
            label.setTextColor(if (isSelected) Color.WHITE else 0xFFE0E0E0.toInt())
            label.ellipsize = if (isSelected) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.guide_program_cell, parent, false)
        return TextViewHolder(v as TextView)
    }
}
