package app.ui.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.telladex.TellaDexViewModel
import app.theme.AccentColor
import com.player.janky.ui.nav.Route

/**
 * Manage Services: "+ Add Service" opens the sign-in form ([navigate] with a Login route), and each
 * saved service can be switched to, added to the active set, edited, refreshed or deleted (after
 * a confirmation). Back closes the confirmation, or the screen ([onBack]).
 */
@Composable
fun servicesScreen(navigate: (Route) -> Unit, onBack: () -> Unit, modifier: Modifier?) {
    val viewModel: TellaDexViewModel = viewModel()
    val profiles by viewModel.profiles.collectAsState()
    val active by viewModel.activeServices.collectAsState(emptySet())
    var deleting by remember { mutableStateOf<String?>(null) }
    // Read again on every visit: the sign-in form may have added or renamed one.
    LaunchedEffect(Unit) { viewModel.refresh() }
    BackHandler(onBack = { if (deleting != null) deleting = null else onBack() })

    Column(
        (modifier ?: Modifier.fillMaxSize()).padding(horizontal = 48.dp, vertical = 36.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text("Manage Services", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
        ServiceButton("+ Add Service") { navigate(Route.Login(returnAfterAdd = true)) }
        Text(
            "Connect an Xtream account — enter credentials here or scan the pairing QR from your phone.",
            color = Color.White.copy(alpha = 0.7f),
        )
        val name = deleting
        if (name != null) {
            Text("Delete $name?", fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                ServiceButton("Confirm") { viewModel.delete(name); deleting = null }
                ServiceButton("Cancel") { deleting = null }
            }
        }
        val list = profiles
        when {
            list == null -> Text("Loading…")
            list.isEmpty() -> Text(
                "No services yet — add one above to start browsing channels.",
                color = Color.White.copy(alpha = 0.6f),
            )
            else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                items(list, key = { it.name }) { profile ->
                    val isActive = profile.name in active
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(if (isActive) "${profile.name} (active)" else profile.name)
                        ServiceButton("Use only") { viewModel.setActive(profile.name, true) }
                        if (!isActive) ServiceButton("Also use") { viewModel.setActive(profile.name, false) }
                        ServiceButton("Edit") { navigate(Route.Login(returnAfterAdd = true, editServiceName = profile.name)) }
                        ServiceButton("Refresh") { viewModel.refreshService(profile.name) }
                        ServiceButton("Delete") { deleting = profile.name }
                    }
                }
            }
        }
    }
}

@Composable
private fun ServiceButton(text: String, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Box(
        Modifier
            .onFocusChanged { focused = it.isFocused }
            .background(if (focused) AccentColor else Color.White.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        Text(text, color = if (focused) Color.Black else Color.White)
    }
}
