/*
 * Composes the screen for a route chosen by kind. Kind 0 casts route to Multiview and passes its
 * channelId with onClick to the multiview screen. Any other kind casts it to Player and passes
 * url, onClick and skipNextBack to b_2.d.
 */
package app.nav

import V.q_2
import app.multiview.RoomDatabaseUtils
import com.player.janky.ui.nav.Route.Multiview
import com.player.janky.ui.nav.Route.Player

class RouteContentLambda(
    val route: NavTarget,
    val onClick: () -> Any?,
    val kind: Int
) : (Any?, q_2, Int) -> Unit {
    override fun invoke(it: Any?, composer: q_2, changed: Int) {
        when (kind) {
            0 -> RoomDatabaseUtils.multiviewScreen(
                (route as Multiview).channelId,
                onClick,
                null,
                composer,
                0
            )
            else -> {
                // The route's type must match kind; a mismatched route makes the cast throw
                // ClassCastException.
                val player = route as Player
                android.support.v4.media.session.b_2.d(
                    player.url,
                    onClick,
                    player.skipNextBack,
                    null,
                    composer,
                    0
                )
            }
        }
    }
}
