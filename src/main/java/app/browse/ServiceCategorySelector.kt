package app.browse

import androidx.compose.runtime.MutableState
import app.stream.Category

/** Mode 0 stores the service and category as a pair; otherwise calls the stored callback with them. */
internal class ServiceCategorySelector(
    private val mode: Int,
    private val selectionState: MutableState<Any?>,
) : (String, Category) -> Unit {
    override operator fun invoke(serviceName: String, category: Category) {
        // Mode 0 replaces whatever is stored, even a callback; other modes need a (String,
        // Category) callback stored.
        when (mode) {
            0 -> selectionState.value = serviceName to category
            else -> (selectionState.value as (String, Category) -> Unit).invoke(serviceName, category)
        }
    }
}
