package app.util

import app.data.entity.VodEntity
import app.stream.VodItem

/** The stored catalogue row as the domain item; the fields are the same. */
fun VodEntity.toVodItem(): VodItem = VodItem(
    id = id,
    name = name,
    posterUrl = posterUrl,
    backdropUrl = backdropUrl,
    categoryId = categoryId,
    type = type,
    profileName = profileName,
    rating = rating,
    plot = plot,
    tmdbId = tmdbId,
    containerExt = containerExt,
)
