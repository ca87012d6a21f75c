/*
 * Groups one service's categories with whether the list is expanded.
 */
package app.browse

import app.stream.Category

data class ServiceSection(
    val serviceName: String,
    val categories: List<Category>,
    val isExpanded: Boolean,
)
