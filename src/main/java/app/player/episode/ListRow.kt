/*
 * Lays out a full-width TV card as one padded row: a text column that takes the spare width, then
 * an optional small label; focus enlarges the card to 102% and draws the border.
 */
package app.player.episode

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.theme.AccentColor

/**
 * One selectable row of a list: a title, a dimmer subtitle and an optional label at the end. The
 * focused row gets the accent border; OK calls [onClick].
 */
@Composable
internal fun ListRow(
    title: String,
    subtitle: String,
    trailingLabel: String?,
    onClick: () -> Unit,
) {
    // The same shape goes to the card and its focused border, so the border follows the 8 dp
    // rounded corners.
    val shape = RoundedCornerShape(8.dp)
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = CardDefaults.shape(shape),
        scale = CardDefaults.scale(focusedScale = 1.02f),
        border = CardDefaults.border(focusedBorder = Border(BorderStroke(2.dp, AccentColor), shape)),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight gives this column all width left after the label, pushing the label to
            // the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, style = MaterialTheme.typography.titleMedium, maxLines = 1)
                // A blank subtitle, like the empty one the direct-stream row passes, leaves only
                // the title line.
                if (subtitle.isNotBlank()) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // With a null label nothing follows the column, so the texts span the whole row.
            trailingLabel?.let {
                Text(text = it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
