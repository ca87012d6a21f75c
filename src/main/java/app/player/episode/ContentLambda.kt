/*
 * Draws one of three pieces of UI, chosen by variant when the object is built. Variant 0 draws an
 * entry row that passes its entry to a selection callback. Variant 1 lays out four grid cells that
 * share one grid state and one controller. Any other value draws artwork, or two letters of the
 * title when there is no image. The two untyped arguments are cast inside invoke, so their types
 * must match the variant or composition throws ClassCastException. The scope parameter is never
 * read.
 */
package app.player.episode

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.player.grid.GridController
import app.player.grid.GridState
import app.ui.EntryRow
import app.ui.grid.GridCell
import coil.compose.AsyncImage
import java.util.Locale

/**
 * For variant 0, primaryArg is the entry and secondaryArg the callback. For variant 1 they are the
 * controller and the grid state. For any other variant they are the image URL and the title.
 */
class ContentLambda(
    private val primaryArg: Any?,
    private val secondaryArg: Any?,
    private val variant: Int,
) {
    @Composable
    operator fun invoke(scope: Any) {
        when (variant) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val onSelect = secondaryArg as (ListEntry) -> Unit
                val entry = primaryArg as ListEntry
                // Keyed on both values, this keeps the same click lambda across recompositions and
                // rebuilds it when either value changes, so a click always reports the current
                // entry.
                val onClick = remember(onSelect, entry) { { onSelect(entry) } }
                EntryRow(entry, onClick)
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val state = secondaryArg as State<GridState>
                // Reading state.value during composition makes this block recompose whenever the
                // grid state changes. Cells are indexed row by row: 0 and 1 on top, 2 and 3 below.
                val controller = primaryArg as GridController
                // Two rows of two cells, each taking an equal share of the space.
                Column(modifier = Modifier.fillMaxSize()) {
                    // Equal weights split the height in half, so a 1080-pixel area gives each row
                    // 540; inside a row, the cell weights split the width the same way.
                    Row(modifier = Modifier.weight(1f).fillMaxWidth()) {
                        GridCell(0, state.value, controller, Modifier.weight(1f).fillMaxHeight())
                        GridCell(1, state.value, controller, Modifier.weight(1f).fillMaxHeight())
                    }
                    Row(modifier = Modifier.weight(1f).fillMaxWidth()) {
                        GridCell(2, state.value, controller, Modifier.weight(1f).fillMaxHeight())
                        GridCell(3, state.value, controller, Modifier.weight(1f).fillMaxHeight())
                    }
                }
            }

            else -> {
                val imageUrl = primaryArg as String
                val title = secondaryArg as String
                // isBlank treats an empty URL and a whitespace-only URL alike.
                if (imageUrl.isBlank()) {
                    // Without artwork, show the first two letters of the title.
                    Box(
                        modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(12)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // take(2) returns a shorter title whole, so an empty title draws nothing,
                        // and "lost" becomes "LO"; Locale.ROOT keeps the result the same on every
                        // device locale.
                        Text(
                            text = title.take(2).uppercase(Locale.ROOT),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.headlineSmall,
                        )
                    }
                } else {
                    // Crop fills the whole box, keeps the aspect ratio and cuts off whatever
                    // overflows.
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = title,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
    }
}
