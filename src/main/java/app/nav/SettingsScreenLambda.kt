/*
 * Builds each callback it hands to a screen once and caches it in the composer, rebuilding it only
 * when onNavigate changes. These are a CallbackAdapterLambda of kind 0 for the splash screen and
 * NavigateAction kinds 4, 5 and 6 for the list item and the two menu buttons. The menu is laid out
 * by hand as a padded outer box holding a column with a title and the buttons. A version label is
 * placed in the box after the column closes.
 */
package app.nav

import V.q_2
import app.settings.SettingsComposables
import app.ui.compose.listActionItem
import app.ui.compose.splashScreen

/**
 * Kind 0 shows the splash screen, kind 1 a list action item, and any other kind lays out the
 * settings menu.
 */
class SettingsScreenLambda(
    val onNavigate: (Any?) -> Any?,
    val kind: Int
) : (Any?, q_2, Int) -> Unit {
    override fun invoke(it: Any?, composer: q_2, changed: Int) {
        when (kind) {
            0 -> {
                composer.a0(-499521525)
                val callbackChanged = composer.f(onNavigate)
                var navigate = composer.M()
                // A new adapter is made only when onNavigate changed or the slot still holds
                // V.l_2.a; otherwise the stored one is reused.
                if (callbackChanged || navigate == V.l_2.a) {
                    navigate = CallbackAdapterLambda(onNavigate, 0)
                    composer.l0(navigate)
                }
                composer.q(false)
                splashScreen(navigate as (Any?) -> Any?, null, composer, 0)
            }
            1 -> {
                // Calls composer.U() instead of composing when bits 0x11 of changed equal 16 and
                // composer.B() is true. For example, changed = 0x10 passes the mask test, while
                // 0x11 or 0x01 never does.
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.U()
                } else {
                    composer.a0(-1818861744)
                    val callbackChanged = composer.f(onNavigate)
                    var action = composer.M()
                    if (callbackChanged || action == V.l_2.a) {
                        action = NavigateAction(onNavigate, 4)
                        composer.l0(action)
                    }
                    composer.q(false)
                    listActionItem(action as () -> Any?, composer, 0)
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.U()
                } else {
                    val baseModifier = k0.m_2.b
                    val fillModifier = x.X_2.c
                    // Only the outer box gets the 48 padding; the column inside uses the plain
                    // fill modifier.
                    val paddedModifier = x.c_2.k(fillModifier, 48)
                    // Outer box node
                    val boxPolicy = x.o_2.d(k0.c_2.d, false)
                    // The key hash and locals are read before e0 starts the node, then written
                    // into it by the setters below.
                    val boxKeyHash = composer.T.hashCode()
                    val boxLocals = composer.l()
                    val boxModifier = k0.a_2.c(composer, paddedModifier)
                    val nodeFactory = K0.f_2.b
                    composer.e0()
                    // Branches on composer.S between k(nodeFactory) and o0(); the column below
                    // repeats the same steps with its own policy, locals and modifier.
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    val setMeasurePolicy = K0.f_2.e
                    V.r_2.A(composer, setMeasurePolicy, boxPolicy)
                    val setLocals = K0.f_2.d
                    V.r_2.A(composer, setLocals, boxLocals)
                    val setKeyHash = K0.f_2.f
                    V.r_2.s(composer, boxKeyHash, setKeyHash)
                    val setModifierVisitor = K0.f_2.g
                    V.r_2.w(composer, setModifierVisitor)
                    val setModifier = K0.f_2.c
                    V.r_2.A(composer, setModifier, boxModifier)
                    // Kept so that the version label, composed after the column, can align itself
                    // within the box using k0.c_2.l.
                    val boxScope = x.s_2.a
                    // Inner column node
                    val columnPolicy = x.u.a(x.i_2.g(16), k0.c_2.o, composer, 6)
                    val columnKeyHash = composer.T.hashCode()
                    val columnLocals = composer.l()
                    val columnModifier = k0.a_2.c(composer, fillModifier)
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    V.r_2.A(composer, setMeasurePolicy, columnPolicy)
                    V.r_2.A(composer, setLocals, columnLocals)
                    V.r_2.s(composer, columnKeyHash, setKeyHash)
                    V.r_2.w(composer, setModifierVisitor)
                    V.r_2.A(composer, setModifier, columnModifier)
                    val typography = r2.g0_2.a
                    r2.e0_2.b(
                        "Settings", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        (composer.j(typography) as r2.f0_2).c, composer, 6, 0, 65534
                    )
                    // Each menu button has its own group and cached NavigateAction, 5 for services
                    // and 6 for streaming. Both are rebuilt only when onNavigate changes.
                    composer.a0(1131040391)
                    val navigate = onNavigate
                    val servicesChanged = composer.f(navigate)
                    var servicesAction = composer.M()
                    val empty = V.l_2.a
                    if (servicesChanged || servicesAction == empty) {
                        servicesAction = NavigateAction(navigate, 5)
                        composer.l0(servicesAction)
                    }
                    composer.q(false)
                    SettingsComposables.menuButton("Manage Services", servicesAction as () -> Any?, composer, 6)
                    composer.a0(1131043078)
                    val streamingChanged = composer.f(navigate)
                    var streamingAction = composer.M()
                    if (streamingChanged || streamingAction == empty) {
                        streamingAction = NavigateAction(navigate, 6)
                        composer.l0(streamingAction)
                    }
                    composer.q(false)
                    SettingsComposables.menuButton("Manage Streaming", streamingAction as () -> Any?, composer, 6)
                    // Closes the column, so the version label below is a child of the box and not
                    // an entry in the column.
                    composer.q(true)
                    val versionStyle = (composer.j(typography) as r2.f0_2).n
                    val versionColor = (composer.j(r2.A_2.a) as r2.y_2).d()
                    r2.e0_2.b(
                        "Beta 0.50", boxScope.a(baseModifier, k0.c_2.l), versionColor, 0L, null, null, null, 0L,
                        null, 0L, 0, false, 0, 0, null, versionStyle, composer, 6, 0, 65528
                    )
                    // Closes the outer box started by the first e0; each e0 needs a matching
                    // q(true).
                    composer.q(true)
                }
            }
        }
    }
}
