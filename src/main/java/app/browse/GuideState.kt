/*
 * Snapshot of the guide screen: service sections, selection, channels, preview channel and a
 * millisecond time window.
 */
package app.browse

import app.stream.Channel

/**
 * Defaults mean loading with nothing selected.
 */
data class GuideState(
    val sections: List<ServiceSection> = emptyList(),
    val selectedServiceName: String? = null,
    val selectedCategoryId: String? = null,
    val channels: List<Channel> = emptyList(),
    val previewChannelId: String? = null,
    val windowStartMs: Long = 0,
    val windowEndMs: Long = 0,
    val isLoading: Boolean = true,
    val refreshQueued: Boolean = false,
)
