/*
 * Composes content chosen by kind, giving each branch the same action. Kind 0 draws an x.o_2.a
 * node whose modifier passes action to v_2.h with a remembered interaction source. Kinds 1 and 2
 * show settings screens, and any other kind shows an action button.
 */
package app.nav

import V.q_2
import app.ui.compose.searchSettingsScreen
import app.ui.util.MiscHelpers
import app.vod.mediaSettingsScreen
import r.v_2
import x.X_2

class ComposableRouteLambda(
    val action: () -> Any?,
    val kind: Int
) : (Any?, q_2, Int) -> Unit {
    override fun invoke(scope: Any?, composer: q_2, changed: Int) {
        when (kind) {
            0 -> {
                val modifier = v_2.e(X_2.c, r0.s_2.b(0.55f, r0.s_2.b), r0.x_2.b)
                composer.a0(-1895892597)
                val remembered = composer.M()
                // Uses the value remembered in the composer; only when the slot still holds
                // V.l_2.a is a new one made by q_2.o.
                val interactionSource =
                    (if (remembered == V.l_2.a) kotlin.jvm.internal.q_2.o(composer) else remembered) as v.l_2
                composer.q(false)
                x.o_2.a(v_2.h(modifier, interactionSource, false, action, 28), composer, 0)
            }
            1 -> searchSettingsScreen(action, null, composer, 0)
            2 -> mediaSettingsScreen(action, null, composer, 0)
            else -> MiscHelpers.actionButton(action, composer, 6)
        }
    }
}
