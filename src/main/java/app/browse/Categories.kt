package app.browse

/** Focus is inside the category list. */
internal data class Categories(
    val serviceName: String,
    val grabbedCategoryId: String?,
) : PaneFocus()
