/*
 * Shows one person's page. A PersonViewModel is keyed by the person id, loaded by loadPerson, and
 * its state is collected into PersonContent. PersonContent reports a credit choice as an event,
 * which becomes a MediaInfo route.
 */
package app.setup

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import app.details.PersonViewModel
import app.details.loadPerson
import app.player.episode.PersonContent
import app.player.episode.PersonEvent
import com.player.janky.ui.nav.Route

/**
 * The person page (route `Person`): [personId]'s picture, name and biography, and the titles of
 * the catalogue they played in. Choosing a title opens its info screen; Back calls [onBack].
 */
@Composable
fun personScreen(personId: Int, onNavigate: (Route) -> Unit, onBack: () -> Unit, modifier: Modifier?) {
    // The key gives each person a separate view model, so person 7 and person 42 never share
    // loaded state.
    val viewModel: PersonViewModel = viewModel(key = "person_$personId")
    // Reloads whenever the view model or the id changes, not on every recomposition.
    LaunchedEffect(viewModel, personId) { loadPerson(viewModel, personId) }
    BackHandler(onBack = onBack)
    // Recomposes with each new value the state flow emits.
    val state = viewModel.state.collectAsState().value
    // A null modifier falls back to filling the screen.
    Surface(
        modifier = modifier ?: Modifier.fillMaxSize(),
        colors = SurfaceDefaults.colors(containerColor = MaterialTheme.colorScheme.background),
    ) {
        // The route takes the credit's id and the name of its type.
        PersonContent(state) { event ->
            when (event) {
                is PersonEvent.CreditSelected ->
                    onNavigate(Route.MediaInfo(event.item.vodItem.id, event.item.vodItem.type.name))
            }
        }
    }
}
