/*
 * Immutable search state: a query and three result lists, empty by default.
 */
package app.history.ui

data class SearchState(
    val query: String = "",

    val topResults: List<Any> = emptyList(),
    val liveResults: List<Any> = emptyList(),
    val vodResults: List<Any> = emptyList(),

    )
