package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.telladex.MediaSettingsState
import app.telladex.PairingViewModel
import app.theme.AccentColor

/**
 * The Real-Debrid, TorBox and TMDB keys with a Save button, and the result of the last check of
 * the debrid keys.
 */
@Composable
fun ApiKeySettings(state: MediaSettingsState, viewModel: PairingViewModel) {
    // The fields start from the saved keys and take them again when keys arrive from the phone.
    var realDebridKey by remember(state.realDebridKey) { mutableStateOf(state.realDebridKey) }
    var torBoxKey by remember(state.torBoxKey) { mutableStateOf(state.torBoxKey) }
    var tmdbApiKey by remember(state.tmdbApiKey) { mutableStateOf(state.tmdbApiKey) }
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("Streaming", style = MaterialTheme.typography.headlineMedium)
        KeyField("Real-Debrid API key", realDebridKey) { realDebridKey = it }
        KeyField("TorBox API key", torBoxKey) { torBoxKey = it }
        KeyField("TMDB API key", tmdbApiKey) { tmdbApiKey = it }
        Button(onClick = { viewModel.save(realDebridKey, torBoxKey, tmdbApiKey) }, enabled = state.isLoaded) {
            Text("Save")
        }
        state.lastValidation?.let { Text(it) }
    }
}

@Composable
private fun KeyField(label: String, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
    )
}

/** Where a phone on the same network enters the keys: the address of the pairing page. */
@Composable
fun ServiceConnectionsCard(pairingUrl: String?, modifier: Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Enter the keys from your phone", style = MaterialTheme.typography.titleLarge)
        if (pairingUrl != null) {
            Text("On a phone on the same network, open")
            Text(pairingUrl, color = AccentColor, style = MaterialTheme.typography.headlineSmall)
        } else {
            Text("The pairing page is not available.")
        }
    }
}
