/*
 * Renders a clickable TV card with a cropped image above a one-line title. The image is loaded
 * asynchronously from a URL. The card fills its width, takes its height from the aspect ratio, and
 * gets an accent border while focused.
 */
package app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import app.theme.AccentColor
import coil.compose.rememberAsyncImagePainter

const val defaultSpacing = 0

const val defaultPadding = 0

/**
 * aspectRatio is width over height, so the default of about 0.667 makes the card 1.5 times as tall
 * as it is wide: 200dp wide gives 300dp tall.
 */
@Composable
fun PhotoCard(
    title: String,
    imageUrl: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    aspectRatio: Float = 0.6666667f
) {
    // Corner radius given in percent of the card size
    val shape = RoundedCornerShape(12)
    // The card and its focused border share one shape, so the 3dp outline follows the same rounded
    // corners as the card.
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().aspectRatio(aspectRatio),
        shape = CardDefaults.shape(shape = shape),
        scale = CardDefaults.scale(),
        border = CardDefaults.border(
            focusedBorder = Border(BorderStroke(3.dp, AccentColor), shape = shape)
        )
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The image has a fixed height of 120dp, and only its top corners are rounded to match
            // the card. Crop scales it to fill that box and trims what overflows.
            Image(
                painter = rememberAsyncImagePainter(model = imageUrl),
                contentDescription = null,
                modifier = Modifier
                    .height(120.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
                contentScale = ContentScale.Crop
            )

            // Adds 8dp between the image and the title, on top of the title's own 8dp padding.
            Spacer(modifier = Modifier.height(8.dp))

            // A long title stays on one line and ends in an ellipsis instead of wrapping.
            Text(
                text = title,
                modifier = Modifier.padding(8.dp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
