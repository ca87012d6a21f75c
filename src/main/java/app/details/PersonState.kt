/*
 * Snapshot of a person load; the defaults are empty text and credits, still loading.
 */
package app.details

internal data class PersonState(
    val name: String = "",
    val profileUrl: String = "",
    val biography: String = "",
    val credits: List<PersonCreditItem> = emptyList(),
    val isLoading: Boolean = true,
)
