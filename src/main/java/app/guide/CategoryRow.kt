package app.guide

import app.stream.Category

/** Category header row. [serviceName] is the parent service of the category. */
data class CategoryRow(
    val category: Category,
    val serviceName: String,
) : GuideRow()
