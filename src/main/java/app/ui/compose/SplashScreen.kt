package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.channels.ProfileRepository
import app.di.MainComponent
import com.player.janky.R
import com.player.janky.ui.nav.Route
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first

/**
 * The splash screen: shows the app's name, then moves on to the guide when a service is active
 * and to the sign-in form when none is.
 */
@Composable
fun splashScreen(onNavigate: (Any?) -> Any?, modifier: Modifier?) {
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        val component = EntryPoints.get(context.applicationContext, MainComponent::class.java)
        val profiles = component.profileRepository.get() as ProfileRepository
        onNavigate(if (profiles.hasActiveServices.first()) Route.Guide else Route.Login())
    }
    Box(modifier ?: Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(context.getString(R.string.app_name), style = MaterialTheme.typography.displayMedium)
    }
}
