/*
 * Serializable id, name and url record; decoding fails if any field is missing.
 */
package com.player.janky.data.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class MetadataAddon(
    val id: String,
    val name: String,
    val url: String,
)
