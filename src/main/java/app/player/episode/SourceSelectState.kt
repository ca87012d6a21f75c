package app.player.episode

// ── Source Select State ─────────────────────────────────────────────────

data class SourceSelectState(
    val title: String = "",
    val direct: DirectSource? = null,
    val sources: List<DirectSource> = emptyList(),
    val isLoading: Boolean = false,
    val unrestrictInProgress: Boolean = false,
    val resolvedUrl: String? = null,
    val error: String? = null,
)
