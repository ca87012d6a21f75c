/*
 * Draws a focusable title card with tv-material3's Card, which handles focus and the click. The
 * image comes first at a fixed ratio, then a padded text column. Width is fixed by the caller, and
 * height follows from the image ratio plus the text. Focus shows as a 2 dp accent border drawn on
 * the same rounded shape as the card.
 */
package app.setup

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.theme.AccentColor
import app.ui.util.MiscHelpers

/**
 * A focusable title card, [fixedWidth] wide: the image at [aspectRatio], then [title] and
 * [description] (left out when blank). OK calls [onClick].
 */
@Composable
fun PosterCard(
    title: String,
    description: String,
    onClick: () -> Unit,
    imageUrl: String,
    aspectRatio: Float,
    fixedWidth: Dp,
) {
    // One shape serves the card outline and the focused border, so the border follows the 8 dp
    // corners.
    val shape = RoundedCornerShape(8.dp)
    // The image height derives from this width: at 150 dp wide and aspectRatio 2f/3, the image is
    // 150 / 0.667 = 225 dp tall.
    Card(
        onClick = onClick,
        modifier = Modifier.width(fixedWidth),
        shape = CardDefaults.shape(shape = shape),
        border = CardDefaults.border(focusedBorder = Border(BorderStroke(2.dp, AccentColor), shape)),
    ) {
        // A blank or whitespace-only URL is passed as null rather than as the blank string. Crop
        // fills the ratio box by cutting overflow.
        MiscHelpers.SingletonAsyncImage(
            imageUrl.ifBlank { null },
            null,
            Modifier.fillMaxWidth().aspectRatio(aspectRatio),
            ContentScale.Crop,
        )
        // Title and description share 8 dp of padding below the image.
        Column(Modifier.padding(8.dp)) {
            // At most two lines, so long titles end in an ellipsis instead of growing the card.
            Text(title, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
            // Whitespace-only counts as blank, so the line is dropped and the card is one text row
            // shorter.
            if (description.isNotBlank()) {
                Text(
                    description,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = Color.White.copy(alpha = 0.65f),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
