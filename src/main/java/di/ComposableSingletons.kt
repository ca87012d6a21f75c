package di

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.util.MiscHelpers

/** The activity's root content: the navigation host in the app's dark theme. */
object ComposableSingletons {
    val mainContent: @Composable () -> Unit = {
        MaterialTheme(colorScheme = darkColorScheme()) {
            // The surface gives every screen the theme's background and readable content colour.
            Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                MiscHelpers.MainNavContent()
            }
        }
    }
}
