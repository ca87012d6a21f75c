/*
 * Draws the person page from a PersonState. While loading, it shows only a centred pair of
 * progress indicators. Otherwise it shows a row with the person's photo or initials, name and
 * biography on the left, and a six-column grid of their titles on the right. It keeps no state of
 * its own: everything comes from the state passed in. Its only output is
 * PersonEvent.CreditSelected, sent through onEvent when a title card with a usable TMDB id is
 * clicked.
 */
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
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
import app.details.PersonState
import app.setup.PosterCard
import app.theme.AccentColor
import app.ui.theme.TrackColor
import coil.compose.AsyncImage

@Composable
internal fun PersonContent(
    state: PersonState,
    onEvent: (PersonEvent) -> Unit,
) {
    // The return at the end of this block means nothing after it is composed while loading, so the
    // page never shows half-filled fields.
    if (state.isLoading) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The positional arguments are the modifier, the indicator colour and the track
                // colour: a 320dp bar sits above the spinner, 16dp apart.
                LinearProgressIndicator(Modifier.width(320.dp), AccentColor, TrackColor)
                CircularProgressIndicator(color = AccentColor)
            }
        }
        return
    }

    // The left column takes 28% of the row's width inside the 32dp padding, and the filmography
    // column fills the rest.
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
            // A 160dp dark grey circle stays visible behind the photo while it loads, and on its
            // own when there is neither a photo nor a name.
            Box(
                modifier = Modifier
                    .size(160.dp)
                    .clip(CircleShape)
                    .background(Color.DarkGray),
                contentAlignment = Alignment.Center,
            ) {
                // A non-blank profileUrl always wins, so the initials appear only when it is
                // blank.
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
                        // Splitting on single spaces leaves empty pieces for repeated spaces, and
                        // mapNotNull drops them because firstOrNull is null. For example, "mary
                        // ann evans" gives m, a and e, which join to "mae", are cut to "ma" and
                        // show as "MA". A one-word name such as "Cher" shows just "C".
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

            // The name is always composed, even when blank, and is cut with an ellipsis after two
            // lines.
            Text(
                text = state.name,
                style = MaterialTheme.typography.headlineMedium,
                color = Color.White,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            // A blank biography is left out entirely, so the name is the column's last item.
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
                    // An empty credits list still composes the grid below with no cards, so this
                    // heading is the only sign of it.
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
                // The key combines the type, TMDB id and roles; the view model lists each title
                // once, merging its roles, so keys stay unique.
                items(
                    state.credits,
                    key = { "${it.vodItem.type}-${it.vodItem.tmdbId}-${it.character}" },
                ) { item ->
                    val aspectRatio = if (item.vodItem.type == app.stream.MediaType.MOVIE) 2f / 3f else 16f / 9f
                    // Each card is 160dp wide, and its height follows aspectRatio: portrait 2:3
                    // for movies and 16:9 for every other type.
                    PosterCard(
                        title = item.vodItem.name,
                        description = item.character,
                        onClick = {
                            if ((item.vodItem.tmdbId.toIntOrNull() ?: 0) > 0) {
                                // Only a tmdbId that parses to a positive Int sends the event.
                                // "603" does, while "", "0" or "abc" become 0 and the click does
                                // nothing.
                                onEvent(PersonEvent.CreditSelected(item))
                            }
                        },
                        imageUrl = item.vodItem.posterUrl,
                        aspectRatio = aspectRatio,
                        fixedWidth = 160.dp,
                    )
                }
            }
        }
    }
}
