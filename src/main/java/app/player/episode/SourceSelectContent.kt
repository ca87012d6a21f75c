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
 * While loading, only the loading indicators are drawn and the profile and grid are skipped
 * entirely.
 */
@Composable
private fun PersonContent(
    state: PersonState,
    onEvent: (PersonEvent) -> Unit,
) {
    if (state.isLoading) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                StrategyLoadingEngine(Modifier.width(320.dp), AccentColor, DefaultLoadingStrategy)
                CircularProgressIndicator(color = AccentColor)
            }
        }
        return
    }

    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
    ) {
        // Left: profile photo, name and biography
        Column(
            modifier = Modifier
                .fillMaxWidth(0.28f)
                .padding(end = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(160.dp)
                    .clip(CircleShape)
                    .background(Color.DarkGray),
                contentAlignment = Alignment.Center,
            ) {
                // With a blank profileUrl the initials are drawn instead, and with a blank name as
                // well the circle stays plain dark grey.
                if (state.profileUrl.isNotBlank()) {
                    AsyncImage(
                        model = state.profileUrl,
                        contentDescription = state.name,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    // Fallback: initials of the first two words of the name
                    if (state.name.isNotBlank()) {
                        // Empty pieces from repeated spaces yield no first char and are dropped,
                        // so "Ana  María López" gives "AML" and then "AM".
                        val initials = state.name
                            .split(" ")
                            .mapNotNull { it.firstOrNull()?.toString() }
                            .joinToString("") 
                            .take(2)
                            .uppercase()
                        Text(
                            text = initials,
                            style = MaterialTheme.typography.displayMedium,
                            color = Color.White.copy(alpha = 0.7f),
                        )
                    }
                }
            }

            Text(
                text = state.name,
                style = MaterialTheme.typography.headlineMedium,
                color = Color.White,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            if (state.biography.isNotBlank()) {
                Text(
                    text = state.biography,
                    style = MaterialTheme.typography.bodySmall,
                    color = Color.White.copy(alpha = 0.65f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 12,
                )
            }
        }

        // Right: filmography
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            Text(
                text = when {
                    state.isLoading -> "Loading…"
                    // An empty credits list keeps the grid but replaces the heading with this
                    // message.
                    state.credits.isEmpty() -> "No matching titles in your library"
                    else -> "Filmography"
                },
                style = MaterialTheme.typography.titleMedium,
                color = Color.White,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
            )

            Spacer(modifier = Modifier.height(12.dp))

            // Grid of credits, 6 columns
            LazyVerticalGrid(
                columns = GridCells.Fixed(6),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The key combines mediaType, tmdbId and role, so one title credited under two
                // roles gets two cards. The key must stay unique across credits.
                items(
                    state.credits,
                    key = { "${it.mediaType}-${it.tmdbId}-${it.role}" },
                ) { item ->
                    val aspectRatio = if (item.mediaType == app.metadata.MediaType.MOVIE) 2f / 3f else 16f / 9f
                    PosterCard(
                        title = item.title,
                        description = item.roleLabel,
                        isInLibrary = false,
                        onClick = {
                            if (item.tmdbId > 0) {
                                // Items with a tmdbId of zero or below still render, but clicking
                                // them sends no event.
                                onEvent(PersonEvent.EpisodeFocused(item))
                            }
                        },
                        focusKey2 = item.tmdbId,
                        imageUrl = item.coverUrl,
                        aspectRatio = aspectRatio,
                        fixedWidth = 160.dp,
                    )
                }
            }
        }
    }
}
