/*
 * Emits one of two settings layouts through the composer passed to invoke, chosen by kind. Every
 * node is built with the same steps: compute a policy, the hash of composer.T, composer.l() and a
 * materialized modifier, then call e0, pick k or o0 by composer.S, and apply four K0.f_2 setters.
 * Kind 0 puts a box with ApiKeySettings inside a column, then a separator and
 * ServiceConnectionsCard. Other kinds put SettingsScreen, a separator and SettingsStub in a column
 * inside a box, then an optional StatusMessage.
 */
package app.telladex

import V.Z_2
import androidx.lifecycle.W_2
import app.login.LoginUiState
import app.login.LoginViewModel
import app.ui.ApiKeySettings
import app.ui.ServiceConnectionsCard
import app.ui.screens.SettingsScreen
import app.ui.screens.SettingsStub
import app.ui.screens.StatusMessage
import x.T_2
import x.V_2
import x.X_2

/**
 * Draws one of two settings layouts, chosen by kind. For kind 0, stateHolder.value must be a
 * MediaSettingsState and viewModel a MediaSettingsViewModel. For any other kind they must be a
 * LoginUiState and a LoginViewModel. Otherwise the casts below throw ClassCastException.
 */
class SettingsSurfaceContent(
    val size: Float,
    val viewModel: W_2,
    val stateHolder: Z_2<*>,
    val kind: Int
) : Function3<x.r_2, V.q_2, Int, Unit> {
    /**
     * kind is fixed at construction, so one instance always draws the same layout: 0 gives the
     * media key layout and any other value gives the login layout.
     */
    override fun invoke(scope: x.r_2, composer: V.q_2, changed: Int) {
        when (this.kind) {
            0 -> {
                // Takes the composer.U() path only when changed masked with 0x11 equals 16 and
                // composer.B() is true. For example, 0x10 masks to 16 and qualifies, while 0x11
                // gives 17 and 0x01 gives 1, so those always draw.
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.U()
                } else {
                    // Outer column node
                    val columnModifier = x.c_2.k(X_2.c, this.size)
                    val columnPolicy = T_2.a(x.i_2.a, k0.c_2.m, composer, 0)
                    // The composer.T hash, composer.l() and the materialized modifier are all read
                    // before e0. They are applied to the node only after k or o0 has run.
                    val columnKeyHash = composer.T.hashCode()
                    val columnLocals = composer.l()
                    val columnMaterialized = k0.a_2.c(composer, columnModifier)
                    // nodeConstructor and the setter references fetched below are reused unchanged
                    // for the inner box node.
                    val nodeConstructor = K0.f_2.b
                    composer.e0()
                    // composer.S decides between k(nodeConstructor) and the argument-free o0().
                    // Exactly one of them runs for each node.
                    if (composer.S) {
                        composer.k(nodeConstructor)
                    } else {
                        composer.o0()
                    }
                    // The setters run in a fixed order: setMeasurePolicy, setLocals, setKeyHash
                    // followed by applyKeyHash, then setModifier. The inner node repeats this
                    // order.
                    val setMeasurePolicy = K0.f_2.e
                    V.r_2.A(composer, setMeasurePolicy, columnPolicy)
                    val setLocals = K0.f_2.d
                    V.r_2.A(composer, setLocals, columnLocals)
                    val setKeyHash = K0.f_2.f
                    V.r_2.s(composer, columnKeyHash, setKeyHash)
                    val applyKeyHash = K0.f_2.g
                    V.r_2.w(composer, applyKeyHash)
                    val setModifier = K0.f_2.c
                    V.r_2.A(composer, setModifier, columnMaterialized)

                    // Inner box node holding the key settings
                    val boxModifier = x.c_2.o(V_2.a().e(X_2.b), 0f, 0f, 24f, 0f, 11)
                    val boxPolicy = x.o_2.d(k0.c_2.h, false)
                    val boxKeyHash = composer.T.hashCode()
                    val boxLocals = composer.l()
                    val boxMaterialized = k0.a_2.c(composer, boxModifier)
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeConstructor)
                    } else {
                        composer.o0()
                    }
                    V.r_2.A(composer, setMeasurePolicy, boxPolicy)
                    V.r_2.A(composer, setLocals, boxLocals)
                    V.r_2.s(composer, boxKeyHash, setKeyHash)
                    V.r_2.w(composer, applyKeyHash)
                    V.r_2.A(composer, setModifier, boxMaterialized)
                    ApiKeySettings(
                        this.stateHolder.value as MediaSettingsState,
                        this.viewModel as MediaSettingsViewModel,
                        composer,
                        0
                    )
                    // Pairs with the second e0 call, so the separator and card that follow come
                    // after the inner box rather than inside it.
                    composer.q(true)

                    // Thin separator line
                    x.o_2.a(
                        r.v_2.e(
                            X_2.l(X_2.b, 1f),
                            r0.s_2.b(0.2f, (composer.j(r2.A_2.a) as r2.y_2).c()),
                            r0.x_2.b
                        ),
                        composer,
                        0
                    )
                    // pairingUrl may be null and is passed on unchanged. stateHolder.value is cast
                    // again here instead of reusing the earlier cast.
                    ServiceConnectionsCard(
                        (this.stateHolder.value as MediaSettingsState).pairingUrl,
                        x.c_2.o(V_2.a().e(X_2.b), 32f, 0f, 0f, 0f, 14),
                        composer,
                        0
                    )
                    // Pairs with the first e0 call and ends the outer column, so this branch calls
                    // q(true) once for each node.
                    composer.q(true)
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.U()
                } else {
                    // Outer box node
                    val boxPolicy = x.o_2.d(k0.c_2.d, false)
                    val boxKeyHash = composer.T.hashCode()
                    val boxLocals = composer.l()
                    val boxMaterialized = k0.a_2.c(composer, X_2.c)
                    val nodeConstructor = K0.f_2.b
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeConstructor)
                    } else {
                        composer.o0()
                    }
                    val setMeasurePolicy = K0.f_2.e
                    V.r_2.A(composer, setMeasurePolicy, boxPolicy)
                    val setLocals = K0.f_2.d
                    V.r_2.A(composer, setLocals, boxLocals)
                    val setKeyHash = K0.f_2.f
                    V.r_2.s(composer, boxKeyHash, setKeyHash)
                    val applyKeyHash = K0.f_2.g
                    V.r_2.w(composer, applyKeyHash)
                    val setModifier = K0.f_2.c
                    V.r_2.A(composer, setModifier, boxMaterialized)

                    // Inner column node
                    val columnModifier = x.c_2.k(X_2.c, this.size)
                    val columnPolicy = T_2.a(x.i_2.a, k0.c_2.m, composer, 0)
                    val columnKeyHash = composer.T.hashCode()
                    val columnLocals = composer.l()
                    val columnMaterialized = k0.a_2.c(composer, columnModifier)
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeConstructor)
                    } else {
                        composer.o0()
                    }
                    V.r_2.A(composer, setMeasurePolicy, columnPolicy)
                    V.r_2.A(composer, setLocals, columnLocals)
                    V.r_2.s(composer, columnKeyHash, setKeyHash)
                    V.r_2.w(composer, applyKeyHash)
                    V.r_2.A(composer, setModifier, columnMaterialized)
                    // Only SettingsScreen uses this local. The later reads cast stateHolder.value
                    // again, so each one sees the holder's value at that moment.
                    val state = this.stateHolder.value as LoginUiState
                    SettingsScreen(
                        state,
                        this.viewModel as LoginViewModel,
                        V_2.a().e(X_2.b),
                        composer,
                        0
                    )

                    // Thin separator line
                    x.o_2.a(
                        x.c_2.m(
                            r.v_2.e(
                                X_2.l(X_2.b, 1f),
                                r0.s_2.b(0.2f, (composer.j(r2.A_2.a) as r2.y_2).c()),
                                r0.x_2.b
                            ),
                            0f,
                            0f,
                            2
                        ),
                        composer,
                        0
                    )
                    SettingsStub(
                        (this.stateHolder.value as LoginUiState).serverUrl,
                        (this.stateHolder.value as LoginUiState).username,
                        x.c_2.o(V_2.a().e(X_2.b), 32f, 0f, 0f, 0f, 14),
                        composer,
                        0
                    )
                    // Pairs with the second e0 call, so the message below is emitted after the
                    // inner column but before the outer node ends.
                    composer.q(true)

                    // Optional message shown only when present
                    val message = (this.stateHolder.value as LoginUiState).message
                    // composer.a0 is called with a fixed integer before the null check and
                    // composer.q(false) after it, so both run whether message is null or not. Only
                    // StatusMessage depends on the check.
                    composer.a0(315951113)
                    if (message != null) {
                        StatusMessage(message, composer, 0)
                    }
                    composer.q(false)
                    // Pairs with the first e0 call. As in kind 0, q(true) runs twice, once for
                    // each node.
                    composer.q(true)
                }
            }
        }
    }
}
