/*
 * Lays out the source picker from a SourceSelectState: a title, an optional error, a resolving
 * notice, then one scrolling list. The list puts the service's direct stream first and the torrent
 * sources after it. Each row turns a click into a SourceSelectEvent passed to onEvent: PlayDirect
 * for the direct stream and SelectSource for a torrent. The torrent rows get their texts from
 * SourceRowTexts.
 */
package app.player.episode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

@Composable
internal fun SourceSelectContent(
    state: SourceSelectState,
    onEvent: (SourceSelectEvent) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(48.dp),
    ) {
        // A blank title falls back to "Select source".
        Text(
            text = state.title.ifBlank { "Select source" },
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
        )
        Spacer(modifier = Modifier.height(16.dp))
        state.error?.let {
            Text(
                text = it,
                color = MaterialTheme.colorScheme.error,
            )
            Spacer(modifier = Modifier.height(12.dp))
        }
        // This notice shows while a chosen source is being resolved, and the rows below stay
        // clickable meanwhile.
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
            // The service's own stream of a movie comes first, then the torrent sources.
            state.direct?.let { direct ->
                item(key = direct.url) {
                    // The direct row has no subtitle and no trailing label, and it is keyed by its
                    // URL.
                    ListRow(
                        title = direct.label,
                        subtitle = "",
                        trailingLabel = null,
                        onClick = { onEvent(SourceSelectEvent.PlayDirect(direct)) },
                    )
                }
            }
            // The header is always composed, so after loading with no direct stream and no sources
            // it is the list's only item.
            item(content = SourceItemRenderer.torrentSourcesHeader)
            if (state.isLoading) {
                item(content = SourceItemRenderer.scrapingSources)
            } else if (state.sources.isEmpty() && state.direct != null) {
                // This notice appears only when loading is over, no torrent source was found and a
                // direct stream exists.
                item(content = SourceItemRenderer.noTorrentSources)
            }
            // Lazy list keys must be unique; the sources are de-duplicated by hash.
            items(
                state.sources,
                key = { it.hash },
            ) { source ->
                ListRow(
                    title = SourceRowTexts.displayLabel(source),
                    subtitle = buildString {
                        // With quality "1080p BluRay" and size "4.2", the subtitle is "1080p
                        // BluRay • 4.2 GB". With no quality it is "4.2 GB", and with neither it is
                        // empty.
                        val quality = SourceRowTexts.displayQuality(source)
                        val sizeGb = SourceRowTexts.estimatedSizeGb(source)
                        if (quality.isNotBlank()) append(quality)
                        if (sizeGb.isNotBlank()) {
                            // The separator goes in only when a quality was appended first.
                            if (isNotBlank()) append(" • ")
                            append("$sizeGb GB")
                        }
                    },
                    trailingLabel = source.hash.take(8).takeIf(String::isNotBlank),
                    onClick = { onEvent(SourceSelectEvent.SelectSource(source)) },
                )
            }
        }
    }
}
