package di

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import app.ui.util.MiscHelpers

/** The activity's root content: the navigation host in the app's dark theme. */
object ComposableSingletons {
    val mainContent: @Composable () -> Unit = {
        MaterialTheme(colorScheme = darkColorScheme()) {
            MiscHelpers.MainNavContent()
        }
    }
}
