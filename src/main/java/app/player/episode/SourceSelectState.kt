package app.player.episode

import app.stream.StreamSource

// ── Source Select State ─────────────────────────────────────────────────

data class SourceSelectState(
    val title: String = "",
    val direct: DirectSource? = null,
    val sources: List<StreamSource> = emptyList(),
    val isLoading: Boolean = false,
    val unrestrictInProgress: Boolean = false,
    val resolvedUrl: String? = null,
    val error: String? = null,
)
