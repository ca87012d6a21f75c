package app.nav

import V.q_2
import app.browse.showChannelScreen
import app.settings.SettingsComposables
import app.util.SearchScreen
import app.ui.compose.servicesScreen

class ActionContentLambda(
    val onSelect: (Any?) -> Any?,
    val onAction: () -> Any?,
    val kind: Int
) : (Any?, q_2, Int) -> Unit {
    /**
     * Every kind passes the same two callbacks. Only kinds 0 to 2 are named, so any other kind
     * shows servicesScreen.
     */
    override fun invoke(it: Any?, composer: q_2, changed: Int) {
        when (kind) {
            0 -> showChannelScreen(onSelect, onAction, null, composer, 0)
            1 -> SearchScreen(onSelect, onAction, null, composer, 0)
            2 -> SettingsComposables.optionsScreen(onSelect, onAction, composer, 0)
            else -> servicesScreen(onSelect, onAction, null, composer, 0)
        }
    }
}
