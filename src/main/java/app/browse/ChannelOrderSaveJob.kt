/*
 * Saves a channel's move to toIndex through the order store, picking the shared favorites order or
 * this profile's own order by whether favorites are currently showing.
 */
package app.browse

import androidx.datastore.preferences.core.stringPreferencesKey
import app.channels.UserOrderStore
import app.stream.Channel
import kotlinx.coroutines.CoroutineScope

class ChannelOrderSaveJob(
    private val channel: Channel,
    private val viewModel: BrowseViewModel,
    private val toIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val profileName = channel.profileName
        // Channels with a blank profile name are never reordered.
        if (profileName.isBlank()) {
            return
        }
        val isFavorites = viewModel.state.value.showingFavorites
        val orderRepository = viewModel.orderStore
        val uiState = viewModel.state
        if (isFavorites) {
            // Favorites mix profiles, so entries are keyed as "profile::id"
            val entries = uiState.value.channels.map { Pair(it.profileName, it.id) }
            // For profile "a" and id "7", the anchor is "a::7", which matches the entry built
            // below for that same channel, so the store can find it in the list.
            val anchor = profileName + "::" + channel.id
            val order = entries.map { it.first + "::" + it.second }
            orderRepository.saveOrder(UserOrderStore.favoriteOrderKey, anchor, order, toIndex)
        } else {
            // Outside favorites, only this profile's channels are ordered, keyed by bare id under
            // "channel_order:" plus the profile name.
            val order = uiState.value.channels
                .filter { it.profileName == profileName }
                .map { it.id }
            val key = stringPreferencesKey("channel_order:$profileName")
            orderRepository.saveOrder(key, channel.id, order, toIndex)
        }
    }
}
