package app.guide

// ── Typed guide list items ────────────────────────────────────────────────────

/** Row item representing a service header (collapsible). */
data class ServiceHeader(
    val serviceName: String,
    val isExpanded: Boolean,
) : GuideItem
