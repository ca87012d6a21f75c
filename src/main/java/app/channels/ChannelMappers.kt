/*
 * Copies channels between the domain Channel and the stored ChannelEntity in both directions,
 * matching fields by name, and turns a stored category row into a domain Category.
 */
package app.channels

import app.data.entity.ChannelCategoryEntity
import app.data.entity.ChannelEntity
import app.stream.Category
import app.stream.Channel

/** Row and domain forms of channels and categories carry the same fields. */
fun Channel.toChannelEntity() = ChannelEntity(
    id = id, name = name, logoUrl = logoUrl, streamUrl = streamUrl, categoryId = categoryId,
    categoryName = categoryName, epgChannelId = epgChannelId, number = number, profileName = profileName,
)

/**
 * Inverse of toChannelEntity, over the same nine fields.
 */
fun ChannelEntity.toChannel() = Channel(
    id = id, name = name, logoUrl = logoUrl, streamUrl = streamUrl, categoryId = categoryId,
    categoryName = categoryName, epgChannelId = epgChannelId, number = number, profileName = profileName,
)

/**
 * One direction only; sortOrder and isHidden carry the stored order and hidden flag into the
 * domain Category.
 */
fun ChannelCategoryEntity.toCategory() = Category(
    id = id, name = name, channelCount = channelCount, profileName = profileName, sortOrder = sortOrder,
    isHidden = isHidden,
)
