/*
 * Builds a navigation bar as a row of items in this order: an icon-only SEARCH button, the LIVE,
 * MOVIES and SERIES tabs with icon and label, then icon-only PROFILE and SETTINGS buttons.
 * navigationBar keeps a map from NavTab to p0.w_2 across calls, passes one entry to each item, and
 * passes the whole map to TabSelectionLambda. drawNavItem and drawNavIcon each keep their own
 * Boolean state, which a StateUpdateLambda writes, and pick colors from that flag first and from
 * `selected` second. Each kept value is taken from composer.M and compared with V.l_2.a. When the
 * slot is empty or invalid, the value is rebuilt and stored with composer.l0, all inside a
 * composer.a0 … composer.q(false) pair. Clicks reach onSelect through kept handlers, and onDismiss
 * reaches the bar through the handler wrapped into its modifier.
 */
package app.nav

import app.model.NavTab
import app.player.episode.ScreenContentLambda
import app.tasks.TaskLambda
import app.theme.focusedTabBackground
import java.util.LinkedHashMap

// Shape shared by the bar background and its text items
val tabShape: E.e_2 = E.f_2.a()

/**
 * `tab` is the currently selected tab. It drives the `selected` flag of every item and is the key
 * for rebuilding the per-item click handlers.
 */
fun navigationBar(tab: NavTab, onSelect: (NavTab) -> Unit, onDismiss: () -> Unit, defaultTab: NavTab, modifier: k0.p_2, composer: V.q_2, changed: Int) {
    var defaultTab = defaultTab
    composer.c0(1496236006)
    // Bit 1024 is always set. For example, with changed = 8320, an unchanged tab (2) and an
    // unchanged onSelect (16), dirty & 9363 = 8192+128+2+16+1024 = 9362, which allows the skip
    // branch.
    val dirty = changed or (if (composer.f(tab)) 4 else 2) or (if (composer.h(onSelect)) 32 else 16) or 1024
    // The body is skipped only when the masked bits equal 9362 and composer.B() also holds.
    // Otherwise the whole row is emitted again.
    if ((dirty and 9363) == 9362 && composer.B()) {
        composer.U()
    } else {
        composer.W()
        // When bit 1 of changed is clear, the defaultTab argument is dropped and replaced by
        // `tab`. The selection effect and the stored ScreenContentLambda then both see `tab`.
        if ((changed and 1) == 0 || composer.z()) {
            defaultTab = tab
        } else {
            composer.U()
        }
        composer.r()
        composer.a0(638471485)
        var rememberedRequesters = composer.M()
        val minCapacity = 16
        val empty = V.l_2.a
        // One focus requester per tab, created once and remembered
        if (rememberedRequesters == empty) {
            val entries = NavTab.entries
            val map = T3.D_2.F(T3.p_2.r0(entries, 10))
            // The capacity never goes below 16: a computed size of 5 gives 16, and a size of 20
            // gives 20.
            val linked = LinkedHashMap<NavTab, p0.w_2>(if (map >= 16) map else minCapacity)
            val sorted = S3.t_2(4, entries)
            while (sorted.hasNext()) {
                val entry = sorted.next() as NavTab
                // Each entry the iterator yields gets its own new p0.w_2. The map preserves
                // insertion order.
                linked.put(entry, p0.w_2())
            }
            composer.l0(linked)
            rememberedRequesters = linked
        }
        // The lookups below use T3.D_2.E to pull requesters by NavTab for SEARCH, each entry of
        // `tabs`, PROFILE and SETTINGS.
        val focusRequesters = rememberedRequesters as MutableMap<NavTab, p0.w_2>
        composer.q(false)
        val effectKey = S3.F_2.a
        composer.a0(638480104)
        val invalid3 =
            (composer.f(defaultTab)) or (composer.h(focusRequesters))
        var rememberedEffect = composer.M()
        // The selection effect is rebuilt whenever defaultTab or the requester map changes, not only on
        // first run.
        if (invalid3 || rememberedEffect == empty) {
            rememberedEffect = TabSelectionLambda(defaultTab, focusRequesters, null)
            composer.l0(rememberedEffect)
        }
        val selectionEffect = rememberedEffect as Function2<Any?, Any?, Any?>
        composer.q(false)
        // The effect is keyed by the constant S3.F_2.a. Replacing selectionEffect through invalid3
        // is what carries a new defaultTab into it.
        V.r_2.e(composer, selectionEffect, effectKey)
        // Only these three tabs are drawn with a label, through drawNavItem. The other three are
        // fixed icon-only buttons.
        val tabs = T3.o_2.m0(arrayOf(NavTab.LIVE, NavTab.MOVIES, NavTab.SERIES))
        val shape = tabShape
        // The background uses r0.s_2.b, and the border adds a 1f stroke at 0.12 alpha. Both use
        // the same shape.
        val bg = r.v_2.e(o0.f_2.b(modifier, shape), r0.s_2.b, r0.x_2.b)
        val bord = r.v_2.f(bg, 1f, r0.s_2.b(0.12f, r0.s_2.c), shape)
        composer.a0(638512483)
        var rememberedDismiss = composer.M()
        if (rememberedDismiss == empty) {
            rememberedDismiss = DismissHandler(onDismiss, 0)
            composer.l0(rememberedDismiss)
        }

        val onKey = rememberedDismiss as Function1<Any?, Any?>
        composer.q(false)
        // Padding of 10f and 8f is applied after the key handler is wrapped in.
        val padded = x.c_2.l(C0.c_2.e(bord, onKey), 10f, 8f)
        val arrangement = x.i_2.g(6f)
        val alig = k0.c_2.n
        val rowPolicy = x.T_2.a(arrangement, alig, composer, 54)
        val compoundKey = composer.T.hashCode()
        val cur = composer.l()
        val materialized = k0.a_2.c(composer, padded)
        val factory = K0.f_2.b

        // Create the layout node while inserting, otherwise reuse the existing one
        composer.e0()
        if (composer.S) {
            composer.k(factory)
        } else {
            composer.o0()
        }
        // The row policy, the composer.l() value, the hash key and the materialized modifier are
        // written in the same order in all three functions.
        V.r_2.A(composer, K0.f_2.e, rowPolicy)
        V.r_2.A(composer, K0.f_2.d, cur)
        V.r_2.s(composer, compoundKey, K0.f_2.f)
        V.r_2.w(composer, K0.f_2.g)
        V.r_2.A(composer, K0.f_2.c, materialized)
        val search = NavTab.SEARCH
        val searchSelected = tab == search
        val searchRequester = T3.D_2.E(search, focusRequesters) as p0.w_2
        composer.a0(-789472915)
        // Mask 112 isolates the onSelect bits. 32 means composer.h(onSelect) reported a change,
        // while 16 (unchanged) keeps the stored handler.
        val invalid1 = (dirty and 112) == 32
        var rememberedSearch = composer.M()
        if (invalid1 || rememberedSearch == empty) {
            // The second argument 0, 1 or 2 is the only difference between the search, profile and
            // settings handlers built from onSelect.
            rememberedSearch = SumMerge(onSelect, 0)
            composer.l0(rememberedSearch)
        }
        val onSearch = rememberedSearch as () -> Unit
        composer.q(false)
        // Passing 6 supplies the bit that drawNavIcon needs for its `tab` slot, because that
        // function never checks `tab` itself.
        drawNavIcon(search, searchSelected, searchRequester, onSearch, composer, 6)
        val mod = k0.m_2.b
        // This 4f element separates the search button from the labeled tabs. Another one separates
        // the tabs from profile and settings.
        x.c_2.c(composer, x.X_2.l(mod, 4f))
        val onSelectBits = dirty and 112
        composer.a0(-789469563)
        // The loop has its own group, opened just above and closed by the composer.q(false) after
        // the loop.
        for (item in tabs as Iterable<NavTab>) {
            val itemSelected = tab == item
            val itemRequester = T3.D_2.E(item, focusRequesters) as p0.w_2
            composer.a0(2111588608)
            // Unlike the icon buttons, each labeled tab also rebuilds its handler when
            // composer.f(item) reports that the item changed.
            val invalid2 = (onSelectBits == 32) or (composer.f(item))
            var rememberedItem = composer.M()
            if (invalid2 || rememberedItem == empty) {
                rememberedItem = TaskLambda(onSelect, item, 4)
                composer.l0(rememberedItem)
            }
            val onItem = rememberedItem as () -> Unit
            composer.q(false)
            // Passing 0 leaves every bit of drawNavItem's skip check to its own composer queries.
            drawNavItem(item, itemSelected, itemRequester, onItem, composer, 0)
        }
        composer.q(false)
        x.c_2.c(composer, x.X_2.l(mod, 4f))
        val profile = NavTab.PROFILE
        val profileSelected = tab == profile
        val profileRequester = T3.D_2.E(profile, focusRequesters) as p0.w_2
        composer.a0(-789454066)
        // Profile and settings reuse the onSelect bits computed before the loop. They have no
        // per-tab check.
        val invalid5 = (onSelectBits) == 32
        var rememberedProfile = composer.M()
        if (invalid5 || rememberedProfile == empty) {
            rememberedProfile = SumMerge(onSelect, 1)
            composer.l0(rememberedProfile)
        }
        val onProfile = rememberedProfile as () -> Unit
        composer.q(false)
        drawNavIcon(profile, profileSelected, profileRequester, onProfile, composer, 6)
        val settings = NavTab.SETTINGS
        val settingsSelected = tab == settings
        val settingsRequester = T3.D_2.E(settings, focusRequesters) as p0.w_2
        composer.a0(-789445969)
        val invalid4 = (onSelectBits) == 32
        var rememberedSettings = composer.M()
        if (invalid4 || rememberedSettings == empty) {
            rememberedSettings = SumMerge(onSelect, 2)
            composer.l0(rememberedSettings)
        }
        val onSettings = rememberedSettings as () -> Unit
        composer.q(false)
        drawNavIcon(settings, settingsSelected, settingsRequester, onSettings, composer, 6)
        // The `true` form closes the row node opened after composer.e0, so it has to follow the
        // last button.
        composer.q(true)
    }
    val scope = composer.s()
    if (scope != null) {
        // This stores a ScreenContentLambda that holds the original `changed`, not `dirty`, along
        // with the possibly replaced defaultTab.
        scope.d =
            ScreenContentLambda(tab, onSelect, onDismiss, defaultTab, modifier, changed)
    }
}

fun drawNavItem(tab: NavTab, selected: Boolean, focusRequester: p0.w_2, onClick: () -> Unit, composer: V.q_2, changed: Int) {
    composer.c0(-1678778459)
    // Mask 1171 keeps bits 1, 2, 16, 128 and 1024. For example, with changed = 0 and nothing
    // reported changed, the sum is 2+16+128+1024 = 1170, so the body runs only if composer.B() is
    // false. A changed tab gives 4 instead of 2, which makes 1168 and forces the body to run.
    if (((changed or (if (composer.f(tab)) 4 else 2) or (if (composer.g(selected)) 32 else 16) or (if (composer.f(
            focusRequester
        )
    ) 256 else 128) or (if (composer.h(onClick)) 2048 else 1024)) and 1171) != 1170 || !composer.B()) {
        composer.a0(1594829333)
        var rememberedState = composer.M()
        val empty = V.l_2.a
        if (rememberedState == empty) {
            // The focus flag starts false on first composition and is kept across recompositions.
            rememberedState = V.r_2.u(false)
            composer.l0(rememberedState)
        }
        val isFocused = rememberedState as V.Z_2<Boolean>
        composer.q(false)
        // Focus wins over selection. A selected tab that is not focused gets a 0.16-alpha fill,
        // and an unselected one gets r0.s_2.f.
        val color1 = if (isFocused.value as Boolean) focusedTabBackground else if (selected) r0.s_2.b(
            0.16f,
            r0.s_2.c
        ) else r0.s_2.f
        // Unselected, unfocused labels use 0.80 alpha, so the selected tab stands out only by full
        // opacity.
        val color2 = if (isFocused.value as Boolean) r0.s_2.c else if (selected) r0.s_2.c else r0.s_2.b(
            0.80f,
            r0.s_2.c
        )
        val shape = tabShape
        // The background color follows isFocused, so a change in focus alone changes the fill,
        // without a new `selected` value.
        val mod = p0.d_2.k(
            r.v_2.e(o0.f_2.b(k0.m_2.b, shape), color1, r0.x_2.b),
            focusRequester
        )
        composer.a0(1594845807)
        var rememberedFocus = composer.M()
        if (rememberedFocus == empty) {
            // Mode 1 here and mode 0 in drawNavIcon both write into the same isFocused state they
            // close over.
            rememberedFocus = StateUpdateLambda(1, isFocused)
            composer.l0(rememberedFocus)
        }
        val onFocus = rememberedFocus as Function1<Any?, Any?>
        composer.q(false)
        // onClick and the focus writer are both applied to the same modifier chain that carries
        // the background and the requester.
        val clickable = r.v_2.i(15, onClick, null, p0.d_2.t(mod, onFocus), false)
        val padded = x.c_2.l(
            clickable,
            18f,
            10f
        )
        val arrangement = x.i_2.g(8f)
        val cen = k0.c_2.n
        val rowPolicy = x.T_2.a(arrangement, cen, composer, 54)
        val compoundKey = composer.T.hashCode()
        val cur = composer.l()
        val materialized = k0.a_2.c(composer, padded)
        val factory = K0.f_2.b

        composer.e0()
        if (composer.S) {
            composer.k(factory)
        } else {
            composer.o0()
        }
        V.r_2.A(composer, K0.f_2.e, rowPolicy)
        V.r_2.A(composer, K0.f_2.d, cur)
        V.r_2.s(composer, compoundKey, K0.f_2.f)
        V.r_2.w(composer, K0.f_2.g)
        V.r_2.A(composer, K0.f_2.c, materialized)
        // The icon is 18f and tinted with color2. tab.label is passed along with it.
        r2.F_2.a(tab.icon, tab.label, x.X_2.i(k0.m_2.b, 18f), color2, composer, 384)
        // The label uses the same color2 as the icon. Its style is field m of the value read
        // through composer.j(r2.g0_2.a).
        r2.e0_2.b(
            tab.label,
            null,
            color2,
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
            (composer.j(r2.g0_2.a) as r2.f0_2).m,
            composer,
            0,
            0,
            65530
        )
        composer.q(true)
    } else {
        composer.U()
    }
    val scope = composer.s()
    if (scope != null) {
        // Mode 1 tells NavIconLambda to call drawNavItem's form, while drawNavIcon stores mode 0.
        scope.d = NavIconLambda(tab, selected, focusRequester, onClick, changed, 1)
    }
}

fun drawNavIcon(tab: NavTab, selected: Boolean, focusRequester: p0.w_2, onClick: () -> Unit, composer: V.q_2, changed: Int) {
    composer.c0(1513586382)
    // With changed = 6 from navigationBar, 6 & 1171 = 2, so unchanged inputs give 2+16+128+1024 =
    // 1170. The bit for `tab` comes only from the caller.
    if (((changed or (if (composer.g(selected)) 32 else 16) or (if (composer.f(focusRequester)) 256 else 128) or (if (composer.h(
            onClick
        )
    ) 2048 else 1024)) and 1171) != 1170 || !composer.B()
    ) {
        composer.a0(1140583130)
        var rememberedState = composer.M()
        val empty = V.l_2.a
        if (rememberedState == empty) {
            rememberedState = V.r_2.u(false)
            composer.l0(rememberedState)
        }
        val isFocused = rememberedState as V.Z_2<Boolean>
        composer.q(false)
        val color1 = if (isFocused.value as Boolean) focusedTabBackground else r0.s_2.f
        // Icon-only buttons dim to 0.85 alpha when neither focused nor selected. Selection adds no
        // background, only full opacity.
        val color2 = if (isFocused.value as Boolean) r0.s_2.c else if (selected) r0.s_2.c else r0.s_2.b(0.85f, r0.s_2.c)
        // A 40f square is clipped with E.f_2.a and filled with color1. Unlike drawNavItem,
        // `selected` never changes the fill.
        val mod = p0.d_2.k(
            r.v_2.e(
                o0.f_2.b(x.X_2.i(k0.m_2.b, 40f), E.f_2.a),
                color1,
                r0.x_2.b
            ),
            focusRequester
        )
        composer.a0(1140607092)
        var rememberedFocus = composer.M()
        if (rememberedFocus == empty) {
            rememberedFocus = StateUpdateLambda(0, isFocused)
            composer.l0(rememberedFocus)
        }
        val onFocus = rememberedFocus as Function1<Any?, Any?>
        composer.q(false)
        val mod3 = r.v_2.i(15, onClick, null, p0.d_2.t(mod, onFocus), false)
        val boxPolicy = x.o_2.d(k0.c_2.h, false)
        val compoundKey = composer.T.hashCode()
        val cur = composer.l()
        val materialized = k0.a_2.c(composer, mod3)
        val factory = K0.f_2.b
        composer.e0()
        if (composer.S) {
            composer.k(factory)
        } else {
            composer.o0()
        }
        V.r_2.A(composer, K0.f_2.e, boxPolicy)
        V.r_2.A(composer, K0.f_2.d, cur)
        V.r_2.s(composer, compoundKey, K0.f_2.f)
        V.r_2.w(composer, K0.f_2.g)
        V.r_2.A(composer, K0.f_2.c, materialized)
        // The icon here is 20f, slightly larger than the 18f icon in labeled tabs. There is no
        // text.
        r2.F_2.a(tab.icon, tab.label, x.X_2.i(k0.m_2.b, 20f), color2, composer, 384)
        composer.q(true)
    } else {
        composer.U()
    }
    val scope = composer.s()
    if (scope != null) {
        scope.d = NavIconLambda(tab, selected, focusRequester, onClick, changed, 0)
    }
}
