/*
 * Adds one clickable text row per season to a lazy list. The row at seasonIdx is drawn bold and
 * yellow and the rest plain and white. A click only reports the row's index to onSeasonSelected,
 * leaving the caller to change the selection and rebuild the list.
 */
package app.player.episode

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class RenderAction(
    private val seasons: List<Season>,
    private val seasonIdx: Int,
    private val onSeasonSelected: (Int) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Rows are keyed by season name, so names must be unique within the list.
        scope.itemsIndexed(seasons, key = { _, season -> season.name }) { i, season ->
            val isSelected = i == seasonIdx
            Text(
                text = season.name,
                color = if (isSelected) Color.Yellow else Color.White,
                fontSize = 14.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                modifier = Modifier
                    .clickable { onSeasonSelected(i) }
                    .padding(8.dp),
            )
        }
    }
}
