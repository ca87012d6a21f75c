/*
 * Holds three fixed composable bodies for lazy-list items on the source screen: a debrid and
 * torrent section header framed by spacers, a line shown while scraping runs, and a note for when
 * no torrent source was found. None takes arguments, and their styling comes only from the
 * Material theme.
 */
package app.player.episode

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SourceItemRenderer {
    val torrentSourcesHeader: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "Debrid / Torrent sources",
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(modifier = Modifier.height(8.dp))
    }

    val scrapingSources: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Scraping sources…",
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    val noTorrentSources: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "No torrent sources found. Only the direct stream is available.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
