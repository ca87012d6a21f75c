/*
 * Turns a position among the visible services into a stored one by anchoring on a neighbouring
 * visible service and inserting before it, or after the last one.
 */
package app.channels

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Moves [service] so that it sits at [newIndex] among [orderedServices],
 * keeping the stored order of everything else, and writes the order back.
 */
internal fun UserOrderStore.moveService(
    prefs: MutablePreferences,
    key: Preferences.Key<String>,
    orderedServices: ArrayList<String>,
    service: String,
    newIndex: Int,
) {
    val order = loadOrder(prefs, key).toMutableList()
    // Appending visible services missing from the stored order ensures each anchor below is found
    // in the order.
    orderedServices.forEach { id -> if (!order.contains(id)) { order += id } }
    // Nothing is written if the service is absent or is the only visible one.
    val currentIndex = order.indexOf(service).takeIf { it >= 0 } ?: return
    val others = orderedServices.filter { it != service }.takeIf { it.isNotEmpty() } ?: return
    val targetIndex = newIndex.coerceIn(0, others.size)
    order.removeAt(currentIndex)
    val insertIndex = if (targetIndex >= others.size) {
        order.indexOf(others.last()).takeIf { it < 0 }?.let { order.size } ?: (order.indexOf(others.last()) + 1)
    } else {
        // Example: stored [A,B,C,D], visible [A,C,D], moving D to index 1 anchors on C, giving
        // [A,B,D,C].
        val anchor = others[targetIndex]
        order.indexOf(anchor).takeIf { it >= 0 } ?: 0
    }.coerceIn(0, order.size)
    order.add(insertIndex, service)
    prefs[key] = json.encodeToString(ListSerializer(String.serializer()), order)
}
