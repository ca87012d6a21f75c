package loader

import app.stream.Category
import app.stream.Channel

/** A parsed playlist: its channels in playlist order and its groups in order of first use. */
data class M3uParseResult(
    val channels: List<Channel>,
    val groups: List<Category>,
)
