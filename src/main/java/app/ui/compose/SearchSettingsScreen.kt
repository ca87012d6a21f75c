package app.ui.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.history.ui.SearchSettingsViewModel
import app.settings.SettingsComposables.menuButton
import kotlinx.coroutines.launch

/** The regions the picker offers; "Global" is the stored default. */
private val REGIONS = listOf("Global", "US", "UK", "Canada", "Australia", "Ireland")

/**
 * Search settings: the region row, and the region picker it opens. The picked region is saved in
 * the "search_prefs" store. Back closes the picker, or the screen ([onBack]).
 */
@Composable
fun searchSettingsScreen(onBack: () -> Unit, modifier: Modifier?) {
    val viewModel: SearchSettingsViewModel = viewModel()
    val region by viewModel.preferenceState.collectAsState()
    val scope = rememberCoroutineScope()
    var pickerVisible by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    BackHandler(onBack = { if (pickerVisible) pickerVisible = false else onBack() })

    Column(
        (modifier ?: Modifier.fillMaxSize()).padding(horizontal = 48.dp, vertical = 36.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        Text("Search Settings", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
        Text(
            "Region preference only affects Live + EPG results — VOD is unaffected.",
            color = Color.White.copy(alpha = 0.6f),
            style = MaterialTheme.typography.bodyMedium,
        )
        menuButton("Region: $region", { pickerVisible = true }, Modifier.focusRequester(focusRequester))
        if (pickerVisible) {
            RegionPicker(region) { picked ->
                scope.launch { viewModel.searchPreferences.setRegion(picked) }
                pickerVisible = false
            }
        }
    }
}

/** The regions, the current one marked; picking one calls [onSelect]. */
@Composable
private fun RegionPicker(current: String, onSelect: (String) -> Unit) {
    val first = remember { FocusRequester() }
    LaunchedEffect(Unit) { first.requestFocus() }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(REGIONS) { name ->
            val focus = if (name == REGIONS.first()) Modifier.focusRequester(first) else Modifier
            menuButton(if (name == current) "$name ✓" else name, { onSelect(name) }, focus)
        }
    }
}
