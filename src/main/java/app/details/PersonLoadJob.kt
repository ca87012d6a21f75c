/*
 * Runs the person details load and, on any thrown error, logs a warning and publishes an empty,
 * finished state.
 */
package app.details

import android.util.Log

internal suspend fun loadPerson(
    viewModel: PersonViewModel,
    personId: Int,
) {
    try {
        viewModel.loadPersonDetails(personId)
    } catch (e: Throwable) {
        Log.w("PersonViewModel", "Load failed for person $personId", e)
        viewModel.uiState.value = PersonState(isLoading = false)
    }
}
