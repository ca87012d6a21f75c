/*
 * Turns each preferences snapshot into one list emitted downstream, read through the store's
 * loadOrder under a key derived from the constructor's key and index.
 */
package app.channels

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

/** Maps each preferences snapshot to the stored category (index 0) or channel order for [key]. */
class OrderLookup(
    private val downstream: FlowCollector<List<String>>,
    private val source: UserOrderStore,
    private val key: String,
    private val index: Int,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Index 0 reads "category_order:<key>"; any other index, negatives included, reads
        // "channel_order:<key>".
        when (index) {
            0 -> {
                val order = source.loadOrder(value, stringPreferencesKey("category_order:$key"))
                downstream.emit(order)
            }
            else -> {
                val order = source.loadOrder(value, stringPreferencesKey("channel_order:$key"))
                downstream.emit(order)
            }
        }
    }
}
