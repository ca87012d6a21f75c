package app.player.episode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.loading.StrategyLoadingEngine
import app.setup.PosterCard
import app.theme.AccentColor
import app.theme.DefaultLoadingStrategy
import coil.compose.AsyncImage

/**
 * Stateless: renders the given state and reports every selection through onEvent.
 */
@Composable
private fun SourceSelectContent(
    state: SourceSelectState,
    onEvent: (SourceSelectEvent) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(48.dp),
    ) {
        Text(
            text = state.title.ifBlank { "Select source" },
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The error is shown above the list rather than in its place, so the sources stay
        // selectable after a failure.
        state.error?.let {
            Text(
                text = it,
                color = MaterialTheme.colorScheme.error,
            )
            Spacer(modifier = Modifier.height(12.dp))
        }
        // The list stays visible and clickable while a source is being resolved.
        if (state.unrestrictInProgress) {
            Text(
                text = "Resolving source…",
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(modifier = Modifier.height(12.dp))
        }
        LazyColumn(
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Lazy list keys must be unique, so two sources with the same url in state.sources
            // make Compose throw.
            items(
                state.sources,
                key = { it.url },
            ) { source ->
                ListRow(
                    title = DirectLinkHelper.displayLabel(source),
                    subtitle = buildString {
                        val quality = DirectLinkHelper.displayQuality(source)
                        val sizeGb = DirectLinkHelper.estimatedSizeGb(source)
                        if (quality.isNotBlank()) append(quality)
                        if (sizeGb.isNotBlank()) {
                            // The separator goes in only when a quality was already written,
                            // giving "1080p • 4.2 GB", or just "4.2 GB" when the quality is blank.
                            if (isNotBlank()) append(" • ")
                            append("$sizeGb GB")
                        }
                    },
                    trailingLabel = source.infoHash.take(8).takeIf(String::isNotBlank),
                    onClick = { onEvent(SourceSelectEvent.SelectSource(source)) },
                )
            }
        }
    }
}
