/*
 * Shows the API key settings and the service connection card side by side, both fed from one
 * PairingViewModel's state. The key editor gets the whole state plus the view model, while the
 * connection card receives only the pairing URL.
 */
package app.vod

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import app.telladex.PairingViewModel
import app.ui.ApiKeySettings
import app.ui.ServiceConnectionsCard

/**
 * Manage Streaming: the debrid and TMDB keys on the left, a thin line, and the phone pairing
 * address on the right.
 */
@Composable
fun mediaSettingsScreen(onBack: () -> Unit, modifier: Modifier?) {
    // Scoped to the nearest ViewModelStoreOwner, so pairing state outlives recomposition of this
    // screen.
    val viewModel: PairingViewModel = viewModel()
    // Any state change recomposes both halves.
    val state by viewModel.state.collectAsState()
    // Back leaves straight through onBack, with no confirmation.
    BackHandler(onBack = onBack)
    Surface(
        modifier = modifier ?: Modifier.fillMaxSize(),
        colors = SurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.background),
    ) {
        // Both side boxes take weight 1f, so they split equally the width left after the 48dp
        // padding and the 1dp divider.
        Row(Modifier.fillMaxSize().padding(48.dp)) {
            Box(Modifier.weight(1f).padding(end = 24.dp)) {
                ApiKeySettings(state, viewModel)
            }
            // The full-height divider uses onSurface at 20% alpha.
            Box(
                Modifier
                    .fillMaxHeight()
                    .width(1.dp)
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f))
            )
            ServiceConnectionsCard(state.pairingUrl, Modifier.weight(1f).padding(start = 32.dp))
        }
    }
}
