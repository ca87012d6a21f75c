/*
 * Renders the settings home for a TV remote. optionsScreen stacks a title and two menuButton rows
 * in a Column, and sets a version label over the Box's bottom-end corner. Each row's click passes
 * a fixed Route to onNavigate. The first row carries a FocusRequester that a one-time effect
 * focuses, so D-pad input starts there. Each menuButton keeps its own focus flag and recolours
 * itself from it.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.theme.AccentColor
import com.player.janky.ui.nav.Route

object SettingsComposables {
    /** The settings home: "Settings", a button for each settings screen, and the version. */
    @Composable
    fun optionsScreen(onNavigate: (Route) -> Unit, onBack: () -> Unit) {
        val first = remember { FocusRequester() }
        // The Unit key runs this once, when the screen enters composition. The effect runs after
        // the first composition, so the focusRequester modifier is already attached and
        // requestFocus has a target.
        LaunchedEffect(Unit) { first.requestFocus() }
        // The Box lets the version label be placed apart from the Column's stacking.
        Box(Modifier.fillMaxSize().padding(48.dp)) {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text("Settings", style = MaterialTheme.typography.headlineMedium)
                menuButton("Manage Services", { onNavigate(Route.TellaDex) }, Modifier.focusRequester(first))
                menuButton("Manage Streaming", { onNavigate(Route.MediaSettings) })
            }
            // Aligned to the Box, so the label stays in the corner however many rows the Column
            // holds.
            Text(
                "Beta 0.50",
                Modifier.align(Alignment.BottomEnd),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }

    /** A settings entry: a focusable row that shows its focus in the accent colour. */
    @Composable
    fun menuButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
        // Starts unfocused and is updated only by onFocusChanged below. Each button holds its own
        // flag.
        var focused by remember { mutableStateOf(false) }
        // onFocusChanged sits before clickable, so it observes the focus target that clickable
        // adds. Background comes before padding, so the colour fills the 20 by 14 dp padded area,
        // and the click area includes that padding.
        Box(
            modifier
                .width(360.dp)
                .onFocusChanged { focused = it.isFocused }
                .background(if (focused) AccentColor else Color.White.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 20.dp, vertical = 14.dp),
        ) {
            // Black text keeps contrast on the accent background. White is used on the faint
            // unfocused fill.
            Text(text, color = if (focused) Color.Black else Color.White)
        }
    }
}
