package app.player.episode

// ── UI state ──────────────────────────────────────────────────────────────────

data class DirectSource(
    val label: String,
    val url: String,
    val ext: String,
)
