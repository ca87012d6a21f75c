/*
 * Shows the screen for a navigation route, with kind choosing which Route subtype route is cast to
 * and which screen receives its fields plus the onNavigate and onAction callbacks. Kind 1, the
 * login route, first builds two callbacks and caches each one in the composer, rebuilding it only
 * when an input it captures has changed. A route that does not match its kind makes the cast
 * throw.
 */
package app.nav

import V.q_2
import app.login.LoginLambda
import app.setup.SetupUi
import app.source.sourceSelectScreen
import app.tasks.TaskLambda
import app.ui.screens.ScreenComposables
import app.ui.util.MiscHelpers
import app.vod.vodBrowseScreen
import com.player.janky.ui.nav.Route

class RouteScreenLambda(
    val route: NavTarget,
    val onNavigate: (Any?) -> Any?,
    val onAction: () -> Any?,
    val kind: Int
) : (Any?, q_2, Int) -> Unit {
    /**
     * Takes onAction before onNavigate, unlike the primary constructor, and fixes kind to 1, the
     * login branch.
     */
    constructor(route: NavTarget, onAction: () -> Any?, onNavigate: (Any?) -> Any?) :
        this(route, onNavigate, onAction, 1)

    override fun invoke(it: Any?, composer: q_2, changed: Int) {
        when (kind) {
            0 -> android.support.v4.media.session.b_2.f(
                (route as Route.ServiceVodDetail).itemId,
                onNavigate,
                onAction,
                composer,
                0
            )
            1 -> {
                // Each a0 with its constant key is closed by the q(false) that follows reading the
                // callback; the two calls must stay paired.
                composer.a0(-499502883)
                val currentRoute = route
                val action = onAction
                val navigate = onNavigate
                // Using or rather than || runs all three checks every time instead of stopping at
                // the first true one.
                val loginChanged = composer.h(currentRoute) or composer.f(action) or composer.f(navigate)
                var loginCallback = composer.M()
                val empty = V.l_2.a
                // Builds a new LoginLambda only when an input changed or nothing is stored yet,
                // then stores it with l0 so that later compositions reuse that instance.
                if (loginChanged || loginCallback == empty) {
                    loginCallback = LoginLambda(currentRoute, action, navigate, 1)
                    composer.l0(loginCallback)
                }
                val onLogin = loginCallback as () -> Any?
                composer.q(false)
                composer.a0(-499498278)
                // The task callback depends on route and action only. If navigate alone changes,
                // loginChanged is true but taskChanged is false, so the old TaskLambda is kept.
                val taskChanged = composer.h(currentRoute) or composer.f(action)
                var taskCallback = composer.M()
                if (taskChanged || taskCallback == empty) {
                    taskCallback = TaskLambda(currentRoute, action, 3)
                    composer.l0(taskCallback)
                }
                val onTask = taskCallback as () -> Any?
                composer.q(false)
                // route must be a Route.Login here; its editServiceName goes to the login screen.
                ScreenComposables.loginScreen(
                    onLogin,
                    onTask,
                    (currentRoute as Route.Login).editServiceName,
                    null,
                    composer,
                    0
                )
            }
            2 -> {
                val detail = route as Route.MediaDetail
                MiscHelpers.mediaDetailScreen(
                    detail.itemId,
                    detail.mediaType,
                    onNavigate,
                    onAction,
                    null,
                    composer,
                    0
                )
            }
            3 -> {
                val info = route as Route.MediaInfo
                ScreenComposables.mediaInfoScreen(
                    info.itemId,
                    info.mediaType,
                    onNavigate,
                    onAction,
                    null,
                    composer,
                    0
                )
            }
            4 -> SetupUi.personScreen(
                (route as Route.Person).personId,
                onNavigate,
                onAction,
                null,
                composer,
                0
            )
            5 -> {
                val source = route as Route.SourceSelect
                sourceSelectScreen(
                    source.itemId,
                    source.mediaType,
                    source.season,
                    source.episode,
                    onNavigate,
                    onAction,
                    null,
                    composer,
                    0
                )
            }
            else -> vodBrowseScreen(
                (route as Route.VodBrowse).vodType,
                onNavigate,
                onAction,
                null,
                composer,
                0
            )
        }
    }
}
