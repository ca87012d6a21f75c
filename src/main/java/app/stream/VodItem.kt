/*
 * On-demand catalog entry tied to a category and profile; rating and tmdbId are strings.
 */
package app.stream

data class VodItem(
    val id: String,
    val name: String,
    val posterUrl: String,
    val backdropUrl: String,
    val categoryId: String,
    val type: MediaType,
    val profileName: String,
    val rating: String,
    val plot: String,
    val tmdbId: String,
    val containerExt: String
)
