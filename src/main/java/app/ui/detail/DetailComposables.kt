package app.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.stream.MediaDetails
import app.stream.VodItem
import app.theme.AccentColor
import app.ui.util.MiscHelpers

/** The detail screens' backdrop: [url] cropped to [modifier], fading into the background on its left. */
@Composable
fun BackdropImage(url: String, modifier: Modifier) {
    Box(modifier) {
        MiscHelpers.SingletonAsyncImage(url.ifBlank { null }, null, Modifier.fillMaxSize(), ContentScale.Crop)
        Box(
            Modifier.fillMaxSize().background(
                Brush.horizontalGradient(listOf(MaterialTheme.colorScheme.background, Color.Transparent))
            )
        )
    }
}

/**
 * The detail screens' header: title, year, rating, runtime or seasons, genres and plot, from the
 * TMDB [details] when there are some, else from the catalogue [item]; then the focused episode's
 * [episodeTitle] and [episodeOverview] when given.
 */
@Composable
fun DetailHeader(item: VodItem, details: MediaDetails?, episodeTitle: String? = null, episodeOverview: String? = null) {
    Text(details?.title?.ifBlank { null } ?: item.name, style = MaterialTheme.typography.headlineMedium)
    detailFacts(item, details)?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
    details?.genres?.takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(", "), color = AccentColor) }
    Text(
        details?.overview?.ifBlank { null } ?: item.plot,
        maxLines = 4,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.bodySmall,
    )
    episodeTitle?.let { Text(it, style = MaterialTheme.typography.titleMedium, color = AccentColor) }
    episodeOverview?.ifBlank { null }?.let {
        Text(it, maxLines = 3, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
    }
}

/** The year, rating, runtime and season count that are known, joined by dots; null when none is. */
fun detailFacts(item: VodItem, details: MediaDetails?): String? = listOfNotNull(
    details?.year?.ifBlank { null },
    (details?.rating?.takeIf { it > 0 }?.let { "%.1f".format(it) } ?: item.rating.ifBlank { null })?.let { "★ $it" },
    details?.runtimeMinutes?.let { "$it min" },
    details?.seasonCount?.let { if (it == 1) "1 season" else "$it seasons" },
).takeIf { it.isNotEmpty() }?.joinToString("  ·  ")
