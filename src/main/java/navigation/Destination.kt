package navigation

import com.player.janky.ui.nav.Route

/** A route of the app's navigation: every destination is a [Route], a Navigation 3 key. */
typealias Destination = Route
