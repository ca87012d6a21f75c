/*
 * Holds three fixed renderers chosen by kind and exposed as LOADING_ITEM, EMPTY_ITEM and
 * ADD_SERVICE_ITEM, usable wherever a three-argument function of scope, composer and flags is
 * expected. Kind 0 emits the loading text and kind 1 the empty-list message. Any other kind builds
 * a padded row with a plus sign beside a nested column that holds a title and a hint about Xtream
 * credentials and the pairing QR. Every branch first tests changed and composer, and when that
 * test passes it calls composer.U() instead of emitting anything.
 */
package app.telladex

import r2.e0_2
import r2.f0_2
import r2.g0_2

class ServiceListItems(val kind: Int) : Function3<Any, V.q_2, Int, Unit> {
    override fun invoke(
        scope: Any,
        composer: V.q_2,
        changed: Int,
    ) {
        // kind is fixed at construction; every value other than 0 and 1 takes the last branch, not
        // only 2.
        if (kind == 0) {
            if ((changed and 0x11) == 16 && composer.B()) {
                composer.U()
            } else {
                // The style argument is looked up from composer through g0_2.a and read from its h
                // field; the add-service branch reads g and l the same way for its other strings.
                e0_2.b(
                    "Loading…",
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    (composer.j(g0_2.a) as f0_2).h,
                    composer,
                    6,
                    0,
                    65534,
                )
            }
        } else if (kind == 1) {
            if ((changed and 0x11) == 16 && composer.B()) {
                composer.U()
            } else {
                // Unlike the loading text, this call passes a value read through r2.A_2.a as its
                // third argument and leaves the style slot null.
                e0_2.b(
                    "No services yet — add one above to start browsing channels.",
                    null,
                    (composer.j(r2.A_2.a) as r2.y_2).d(),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    6,
                    0,
                    131066,
                )
            }
        } else {
            if ((changed and 0x11) == 16 && composer.B()) {
                composer.U()
            } else {
                val padding = 18f
                // The same 18f value is given for both numeric arguments of x.c_2.l.
                val modifier = x.c_2.l(k0.m_2.b, padding, padding)
                val verticalAlignment = k0.c_2.n
                // The row's measure policy is built from x.i_2.g(14f) and verticalAlignment; it
                // and the modifier are passed to composer below.
                val rowMeasurePolicy = x.T_2.a(x.i_2.g(14f), verticalAlignment, composer, 54)
                val integer2 = composer.T.hashCode()
                val compositionLocalMap = composer.l()
                val modifier4 = k0.a_2.c(composer, modifier)
                val applier = K0.f_2.b
                // composer.S chooses between k(applier) and o0(), after which five V.r_2 calls
                // pass in the measure policy, the local map, the hash of composer.T and the
                // modifier; the column below repeats this exact order.
                composer.e0()
                if (composer.S) {
                    composer.k(applier)
                } else {
                    composer.o0()
                }
                V.r_2.A(composer, K0.f_2.e, rowMeasurePolicy)
                V.r_2.A(composer, K0.f_2.d, compositionLocalMap)
                V.r_2.s(composer, integer2, K0.f_2.f)
                V.r_2.w(composer, K0.f_2.g)
                V.r_2.A(composer, K0.f_2.c, modifier4)
                EmptyText@ run {}
                e0_2.b(
                    "+",
                    null,
                    r0.s_2.c,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    (composer.j(g0_2.a) as f0_2).g, composer,
                    390, 0,
                    65530
                )
                val weight = 1.0f
                // weight is the constant 1.0f, so this test is false and y.a_2.a is not reached;
                // it only matters if weight is changed.
                if (!(weight > 0.0f)) {
                    y.a_2.a("invalid weight; must be greater than zero")
                }
                val columnModifier = x.H_2(weight, true)
                val columnMeasurePolicy = x.u.a(
                    x.i_2.b,
                    k0.c_2.o,
                    composer, 0
                )
                val integer3 = composer.T.hashCode()
                val compositionLocalMap2 = composer.l()
                val modifier5 = k0.a_2.c(composer, columnModifier)
                composer.e0()
                if (composer.S) {
                    composer.k(applier)
                } else {
                    composer.o0()
                }
                V.r_2.A(composer, K0.f_2.e, columnMeasurePolicy)
                V.r_2.A(composer, K0.f_2.d, compositionLocalMap2)
                V.r_2.s(composer, integer3, K0.f_2.f)
                V.r_2.w(composer, K0.f_2.g)
                V.r_2.A(composer, K0.f_2.c, modifier5)
                // The title and then the hint are emitted in this order inside the column opened
                // above.
                e0_2.b(
                    "Add Service",
                    null,
                    r0.s_2.c,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    (composer.j(g0_2.a) as f0_2).h, composer,
                    390, 0,
                    65530
                )
                // The hint's third argument is r0.s_2.b(0.7f, r0.s_2.c), while the plus sign and
                // title pass r0.s_2.c directly.
                e0_2.b(
                    "Connect an Xtream account — enter credentials here or scan the pairing QR from your phone.",
                    null,
                    r0.s_2.b(0.7f, r0.s_2.c),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    (
                            (composer.j(g0_2.a) as f0_2).l
                            ), composer, 390,
                    0, 65530
                )
                // These two q(true) calls pair with the two e0() calls above, inner column first
                // and then the row, so their count must stay matched with the openings.
                composer.q(true)
                composer.q(true)
            }
        }
    }

    companion object {
        /**
         * Fixed instances for kinds 0, 1 and 2, created once with the companion object and reused.
         */
        val LOADING_ITEM = ServiceListItems(0)
        val EMPTY_ITEM = ServiceListItems(1)
        val ADD_SERVICE_ITEM = ServiceListItems(2)
    }
}
