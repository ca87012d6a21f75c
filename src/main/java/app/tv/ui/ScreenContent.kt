/*
 * Builds the guide screen pieces: a fixed-size skeleton placeholder, a lazily measured channel
 * list, a category panel and a channel grid, plus a helper that ties LoadedFlagEffect to a channel
 * source. The four show functions share one protocol. Each merges the caller's changed bits with
 * fresh composer.f, g, h or d results into 3-bit slots of a dirty mask and may skip its body when
 * that mask matches a fixed pattern. Otherwise it rebuilds cached objects only when their inputs
 * changed: it reads composer.M(), compares the result with the V.l_2.a marker and stores
 * replacements with composer.l0, in the same order on every pass. At the end each one assigns a
 * restart object holding all its original arguments and changed bits to scope.d.
 */
package app.tv.ui

import B.H_2
import B.L_2
import B.W_2
import B.p0_2
import F.l0_2
import F.w_2
import L0.q0_2
import V.F_2
import V.V0_2
import V.Z_2
import V.e1
import V.f0_2
import app.browse.BrowseViewModel
import app.browse.GuideState
import app.browse.StateCallback
import app.browse.ViewModelCallback
import app.guide.CategoryKeyHandlers
import app.guide.CategoryPanelRestart
import app.guide.ChannelGridKeyHandlers
import app.guide.ChannelGridRestart
import app.guide.ChannelListScroller
import app.guide.GuideSelection
import app.guide.HorizontalScrollController
import app.guide.ViewModelCall
import app.skeleton.SkeletonContent
import app.skeleton.SkeletonRestart
import java.util.concurrent.atomic.AtomicBoolean
import r.N_2
import r0.v_2
import r2.e0_2
import r2.g0_2
import r4.y_2
import t.o0_2
import x.O_2
import x.u

abstract class ScreenContent {
    companion object {
        /**
         * The caller's modifier, rowCount and rowHeight always reach SkeletonContent. The four
         * size arguments are kept only in the branch that calls composer.U(); otherwise they are
         * replaced by the fixed values below.
         */
        @JvmStatic
        fun showSkeleton(
            modifier: k0.p_2, rowCount: Long, rowHeight: Z0.l_2, vSpace: Int, cardImageWidth: Long,
            cardImageHeight: Long, cardWidthFraction: Float, composer: V.q_2, changed: Int
        ) {
            var spacing = vSpace
            var imageWidth = cardImageWidth
            var imageHeight = cardImageHeight
            var widthFraction = cardWidthFraction
            composer.c0(1142738930)
            // The OR with 0x6d96000 sets masked bits 13, 16, 19, 22 and 25 to one, so those slots
            // always match 0x2492492 (38347922). Only the remaining slots and bit 0 of changed
            // then decide whether the body is skipped.
            if (((changed or 0x6d96000) and 0x2492493) == 38347922 && composer.B()) {
                composer.U()
            } else {
                composer.W()
                if ((changed and 1) != 0 && !composer.z()) {
                    composer.U()
                } else {
                    // The skeleton always uses fixed card sizes
                    imageWidth = android.support.v4.media.session.b_2.v(320)
                    imageHeight = android.support.v4.media.session.b_2.v(24)
                    spacing = 3
                    widthFraction = 0.98f
                }
                composer.r()
                x.c_2.a(
                    modifier, null,
                    d0.g_2.e(
                        2066149832,
                        SkeletonContent(widthFraction, rowHeight, rowCount, spacing, imageWidth, imageHeight),
                        composer
                    ),
                    composer, 3078
                )
            }
            // The restart receives spacing, imageWidth, imageHeight and widthFraction after they
            // were replaced, so a restarted call passes the fixed sizes back in as arguments.
            val scope = composer.s()
            if (scope != null) {
                scope.d = SkeletonRestart(
                    modifier, rowCount, rowHeight, spacing, imageWidth, imageHeight, widthFraction, changed
                )
            }
        }

        /**
         * Combines listState, orientation and the optional alignment and arrangement values into a
         * cached item provider, semantics state and measure policy, then passes them to B.o_2.a.
         * Arguments are tracked in two masks, dirty and dirty1, because there are more than ten
         * slots.
         */
        @JvmStatic
        fun showChannelList(
            modifier: k0.p_2, listState: z.o_2, padding: O_2, isVertical: Boolean, scrollBehavior: t.k_2,
            scrollEnabled: Boolean, scrollEffect: r.q_2, horizontalAlignment: k0.f_2?,
            verticalArrangement: x.h?, verticalAlignment: k0.g_2?, horizontalArrangement: x.f_2?,
            content: g4.c_2<*, *>, composer: V.q_2, changed: Int, changed1: Int, defaults: Int
        ) {
            composer.c0(924924659)
            // Change bits of the first parameter group
            var dirty = if ((changed and 6) == 0) (if (composer.f(modifier)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.f(listState)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.f(padding)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                // This slot is filled from the constant false, not from a parameter.
                dirty = dirty or (if (composer.g(false)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                dirty = dirty or (if (composer.g(isVertical)) 16384 else 8192)
            }
            if ((0x30000 and changed) == 0) {
                dirty = dirty or (if (composer.f(scrollBehavior)) 131072 else 65536)
            }
            if ((changed and 0x180000) == 0) {
                dirty = dirty or (if (composer.g(scrollEnabled)) 1048576 else 524288)
            }
            if ((changed and 0xc00000) == 0) {
                dirty = dirty or (if (composer.f(scrollEffect)) 8388608 else 4194304)
            }
            if ((changed and 0x6000000) == 0) {
                // This slot gets the value 2 of its slot (0x2000000) without any comparison.
                dirty = dirty or 0x2000000
            }
            // Bits 0x200, 0x400, 0x800 and 0x1000 of defaults mark horizontalAlignment,
            // verticalArrangement, verticalAlignment and horizontalArrangement as omitted. An
            // omitted value gets its whole slot set, for example 0x30000000, and is replaced by
            // null in the body.
            val alignmentDefault = defaults and 0x200
            var alignment = horizontalAlignment
            if (alignmentDefault != 0) {
                dirty = dirty or 0x30000000
            } else if ((changed and 0x30000000) == 0) {
                dirty = dirty or (if (composer.f(horizontalAlignment)) 536870912 else 268435456)
            }
            // Change bits of the second parameter group
            val arrangementDefault = defaults and 0x400
            var dirty1 = if (arrangementDefault != 0) {
                changed1 or 6
            } else if ((changed1 and 6) == 0) {
                changed1 or (if (composer.f(verticalArrangement)) 4 else 2)
            } else {
                changed1
            }
            val verticalAlignmentDefault = defaults and 0x800
            if (verticalAlignmentDefault != 0) {
                dirty1 = dirty1 or 0x30
            } else if ((changed1 and 0x30) == 0) {
                dirty1 = dirty1 or (if (composer.f(verticalAlignment)) 32 else 16)
            }
            val horizontalArrangementDefault = defaults and 0x1000
            if (horizontalArrangementDefault != 0) {
                dirty1 = dirty1 or 0x180
            } else if ((changed1 and 0x180) == 0) {
                dirty1 = dirty1 or (if (composer.f(horizontalArrangement)) 256 else 128)
            }
            if ((changed1 and 0xc00) == 0) {
                dirty1 = dirty1 or (if (composer.h(content)) 2048 else 1024)
            }
            val arrangement: x.h?
            val vAlignment: k0.g_2?
            val hArrangement: x.f_2?
            if (composer.R(dirty and 1, (dirty and 0x12492493) != 306783378 || (dirty1 and 0x493) != 1170)) {
                composer.W()
                // Clearing bits 25-27 (mask 0xf1ffffff) drops the unconditionally filled slot
                // before the bits are repacked for the checks below.
                val settled = dirty and 0xf1ffffff.toInt()
                if ((changed and 1) != 0 && !composer.z()) {
                    composer.U()
                    vAlignment = verticalAlignment
                    hArrangement = horizontalArrangement
                    arrangement = verticalArrangement
                } else {
                    if (alignmentDefault != 0) {
                        alignment = null
                    }
                    arrangement = if (arrangementDefault != 0) null else verticalArrangement
                    vAlignment = if (verticalAlignmentDefault != 0) null else verticalAlignment
                    hArrangement = if (horizontalArrangementDefault != 0) null else horizontalArrangement
                }
                composer.r()
                val shifted = settled shr 3
                val stateBits = shifted and 0xe
                // shifted moves listState's slot from bits 4-6 to bits 1-3. The dirty1 part moves
                // content's slot from bits 10-12 to bits 4-6. Only the listState bits (0xe) are
                // tested below, and content reaches the provider through contentState.
                val providerFlags = ((dirty1 shr 6) and 0x70) or stateBits
                val contentState = V.r_2.y(content, composer)
                // Slot tracing: at 0, (0 xor 6) = 6 > 4, so composer.f(listState) decides. At 4,
                // the second test matches directly. At 2, (2 xor 6) = 4 is not greater than 4 and
                // 2 and 6 is not 4, so the cached provider is kept unless the read returned the
                // empty marker.
                val stateChanged =
                    (((providerFlags and 0xe) xor 6) > 4 && composer.f(listState)) || (providerFlags and 6) == 4
                var remembered = composer.M()
                val empty = V.l_2.a
                if (stateChanged || remembered === empty) {
                    val intervals = z.b_2()
                    intervals.a = f0_2(Int.MAX_VALUE)
                    intervals.b = f0_2(Int.MAX_VALUE)
                    val contentProvider = A.n_2(21, contentState)
                    val policy = V.e_2.h
                    V0_2.a
                    val derived = F_2(contentProvider, policy)
                    val itemProvider = C.g_2(derived, listState, intervals, 9)
                    val derivedProvider = F_2(itemProvider, policy)
                    // The stored object is built from derivedProvider and is later cast to m4.h.
                    // The same provider goes to z.j_2, B.o_2.n and B.o_2.a.
                    remembered = A.p_2(0, 2, e1::class.java, derivedProvider, "value", "getValue()Ljava/lang/Object;")
                    composer.l0(remembered)
                }
                val provider = remembered as m4.h<*>
                val shifted9 = settled shr 9
                val semanticFlags = stateBits or (shifted9 and 0x70)
                val semanticStateChanged =
                    (((semanticFlags and 0xe) xor 6) > 4 && composer.f(listState)) || (semanticFlags and 6) == 4
                val orientationChanged =
                    (((semanticFlags and 0x70) xor 0x30) > 32 && composer.g(isVertical)) || (semanticFlags and 0x30) == 32
                var semantics = composer.M()
                // isVertical's slot (bits 13-15 of settled) is moved by shr 9 into bits 4-6 of
                // semanticFlags, next to listState in bits 1-3. A change in either one rebuilds
                // z.c_2.
                if ((orientationChanged or semanticStateChanged) || semantics === empty) {
                    semantics = z.c_2(listState, isVertical)
                    composer.l0(semantics)
                }
                val semanticState = semantics as W_2
                var scopeObj = composer.M()
                // Built only when nothing is stored yet; no argument change replaces it, so z.j_2
                // keeps getting the same coroutineScope.
                if (scopeObj === empty) {
                    scopeObj = V.r_2.n(composer)
                    composer.l0(scopeObj)
                }
                val coroutineScope = scopeObj as y_2
                val graphicsContext = composer.j(q0_2.g) as v_2
                // effect is p0_2.a when the value read for q0_2.v is false and null otherwise.
                // Both effect and graphicsContext are always passed to composer.f in the policy
                // check.
                val effect: L_2? = if (!(composer.j(q0_2.v) as Boolean)) p0_2.a else null
                val shifted18 = dirty1 shl 18
                // Repacks every measure-policy input into its own slot. Bits 4-15 of settled stay
                // in place. alignment moves from bits 28-30 to 19-21 via shr 9. From dirty1,
                // verticalAlignment goes to bits 22-24, horizontalArrangement to 25-27 and
                // verticalArrangement to 28-30.
                val policyFlags = (settled and 0xfff0) or (shifted9 and 0x380000) or (shifted18 and 0x1c00000) or
                    (shifted18 and 0xe000000) or ((dirty1 shl 27) and 0x70000000)
                // The policy is rebuilt if any repacked slot reports a change, using the same xor
                // test traced above for each of listState, padding, the constant false,
                // isVertical, alignment, vAlignment, hArrangement and arrangement. The constant 0
                // and the two local values are also included.
                val policyChanged =
                    ((((policyFlags and 0x70) xor 0x30) > 32 && composer.f(listState)) || (policyFlags and 0x30) == 32) or
                        ((((policyFlags and 0x380) xor 0x180) > 256 && composer.f(padding)) ||
                            (policyFlags and 0x180) == 256) or
                        ((((policyFlags and 0x1c00) xor 0xc00) > 2048 && composer.g(false)) ||
                            (policyFlags and 0xc00) == 2048) or
                        ((((0xe000 and policyFlags) xor 0x6000) > 16384 && composer.g(isVertical)) ||
                            (policyFlags and 0x6000) == 16384) or
                        composer.d(0) or
                        ((((policyFlags and 0x380000) xor 0x180000) > 1048576 && composer.f(alignment)) ||
                            (policyFlags and 0x180000) == 1048576) or
                        ((((policyFlags and 0x1c00000) xor 0xc00000) > 8388608 && composer.f(vAlignment)) ||
                            (policyFlags and 0xc00000) == 8388608) or
                        ((((policyFlags and 0xe000000) xor 0x6000000) > 67108864 && composer.f(hArrangement)) ||
                            (policyFlags and 0x6000000) == 67108864) or
                        ((((policyFlags and 0x70000000) xor 0x30000000) > 536870912 && composer.f(arrangement)) ||
                            (policyFlags and 0x30000000) == 536870912) or
                        composer.f(graphicsContext) or
                        composer.f(effect)
                var policyObj = composer.M()
                if (policyChanged || policyObj === empty) {
                    val measurePolicy = z.j_2(
                        listState, isVertical, padding, provider, arrangement, hArrangement, coroutineScope,
                        graphicsContext, effect, alignment, vAlignment
                    )
                    composer.l0(measurePolicy)
                    policyObj = measurePolicy
                }
                val measure = policyObj as H_2
                val orientation = if (isVertical) o0_2.Vertical else o0_2.Horizontal
                val scrollModifier: k0.p_2
                // Both branches call composer.a0 with distinct keys and close with
                // composer.q(false). When scrolling is disabled, no z.d_2 object is cached and
                // k0.m_2.b serves as the scroll modifier.
                if (scrollEnabled) {
                    composer.a0(-2077147368)
                    // beyond depends only on listState's slot (bits 1-3 of shifted) and the
                    // constant 0.
                    val beyondChanged =
                        ((((shifted and 0xe) xor 6) > 4 && composer.f(listState)) || (shifted and 6) == 4) or
                            composer.d(0)
                    var beyond = composer.M()
                    if (beyondChanged || beyond === empty) {
                        beyond = z.d_2(listState)
                        composer.l0(beyond)
                    }
                    scrollModifier = B.o_2.m(beyond as z.d_2, listState.o, orientation)
                    composer.q(false)
                } else {
                    composer.a0(-2076718545)
                    composer.q(false)
                    scrollModifier = k0.m_2.b
                }
                // The modifier chain applies listState.l, listState.m, the B.o_2.n result,
                // scrollModifier and listState.n.i in that order, and r.v_2.l then wraps it with
                // the scroll arguments.
                B.o_2.a(
                    provider,
                    r.v_2.l(
                        B.o_2.n(modifier.e(listState.l).e(listState.m), provider, semanticState, orientation, scrollEnabled)
                            .e(scrollModifier).e(listState.n.i),
                        listState, orientation, scrollEffect, scrollEnabled, scrollBehavior, listState.g
                    ),
                    listState.p_3, measure, composer, 0
                )
            } else {
                // Nothing is laid out on this path. The caller's values are kept so the restart
                // below gets the same arguments, and alignment still holds horizontalAlignment.
                composer.U()
                arrangement = verticalArrangement
                vAlignment = verticalAlignment
                hArrangement = horizontalArrangement
            }
            val scope = composer.s()
            if (scope != null) {
                // z.h receives the original changed, changed1 and defaults, not the computed dirty
                // masks.
                scope.d = z.h(
                    modifier, listState, padding, isVertical, scrollBehavior, scrollEnabled, scrollEffect, alignment,
                    arrangement, vAlignment, hArrangement, content, changed, changed1, defaults
                )
            }
        }

        /**
         * Hosts the category panel through k1.k_2.b using cached factory, release and update
         * callbacks built around a single CategoryKeyHandlers instance.
         */
        @JvmStatic
        fun showCategoryPanel(
            viewModel: BrowseViewModel, state: GuideState, controller: GuideSelection,
            onEnterChannelGrid: g4.a_2<*>, onLongPressCategory: g4.e_2<*, *, *>, vodCtaFocusOnEnter: Boolean,
            vodFirstLetterFocusRequester: S3.k_2, modifier: k0.p_2, composer: V.q_2, changed: Int
        ) {
            composer.c0(1823923409)
            // Every slot is recomputed whatever bits the caller passed. onLongPressCategory has no
            // slot, so a new long-press callback alone never changes dirty.
            val dirty = changed or (if (composer.h(viewModel)) 4 else 2) or (if (composer.h(state)) 32 else 16) or
                (if (composer.h(controller)) 256 else 128) or (if (composer.h(onEnterChannelGrid)) 2048 else 1024) or
                (if (composer.g(vodCtaFocusOnEnter)) 131072 else 65536) or
                (if (composer.f(vodFirstLetterFocusRequester)) 1048576 else 524288) or
                (if (composer.f(modifier)) 8388608 else 4194304)
            // The body may be skipped only when the low bit of each of the first eight slots is
            // set, bit 0 is clear (0x492492 = 4793490) and composer.B() is true.
            if ((0x492493 and dirty) == 4793490 && composer.B()) {
                composer.U()
            } else {
                val enterState = V.r_2.y(onEnterChannelGrid, composer)
                val longPressState = V.r_2.y(onLongPressCategory, composer)
                composer.a0(209359869)
                var handlersObj = composer.M()
                val empty = V.l_2.a
                // Built only on the first pass. No later change of viewModel or the callbacks
                // rebuilds it, so the handlers receive enterState and longPressState rather than
                // the raw callbacks.
                if (handlersObj === empty) {
                    handlersObj = CategoryKeyHandlers(
                        ViewModelCall(viewModel, 1), A.n_2(19, enterState), kotlinx.serialization.o_2(9, viewModel),
                        A.n_2(20, enterState), ViewModelCallback(viewModel, 1), StateCallback(1, longPressState)
                    )
                    composer.l0(handlersObj)
                }
                val handlers = handlersObj as CategoryKeyHandlers
                // The AtomicBoolean is created once and shared with the update callback, and its
                // identity is part of updateChanged.
                var flagObj = kotlin.jvm.internal.q_2.j(209378220, composer, false)
                if (flagObj === empty) {
                    flagObj = AtomicBoolean(false)
                    composer.l0(flagObj)
                }
                val attached = flagObj as AtomicBoolean
                composer.q(false)
                composer.a0(209381970)
                // The factory is rebuilt when handlers or controller change; release depends on
                // controller alone.
                val factoryChanged = composer.h(handlers) or composer.h(controller)
                var factoryObj = composer.M()
                if (factoryChanged || factoryObj === empty) {
                    factoryObj = N_2(handlers, controller, 8)
                    composer.l0(factoryObj)
                }
                val factory = factoryObj as g4.c_2<*, *>
                composer.q(false)
                composer.a0(209439369)
                val controllerChanged = composer.h(controller)
                var releaseObj = composer.M()
                if (controllerChanged || releaseObj === empty) {
                    releaseObj = a2.e_2(18, controller)
                    composer.l0(releaseObj)
                }
                val release = releaseObj as g4.c_2<*, *>
                composer.q(false)
                composer.a0(209405562)
                // The masks test raw slots. (dirty and 0x380000) == 1048576 means
                // vodFirstLetterFocusRequester's slot holds 4 (bit 20), and (dirty and 0x70000) ==
                // 131072 means vodCtaFocusOnEnter's slot holds 4 (bit 17).
                val updateChanged = composer.h(handlers) or composer.h(state) or ((0x380000 and dirty) == 1048576) or
                    composer.h(controller) or composer.h(attached) or ((0x70000 and dirty) == 131072)
                var updateObj = composer.M()
                if (updateChanged || updateObj === empty) {
                    val updateLambda = w_2(
                        attached, vodCtaFocusOnEnter, handlers, state, vodFirstLetterFocusRequester, controller, 1
                    )
                    composer.l0(updateLambda)
                    updateObj = updateLambda
                }
                val update = updateObj as g4.c_2<*, *>
                composer.q(false)
                // modifier's slot (bits 22-24) is moved into the second slot of the call. Example:
                // modifier marked 4 sets bit 23 (8388608), and shifting right by 18 and masking
                // with 0x70 gives 32.
                k1.k_2.b(factory, modifier, release, update, composer, (dirty shr 18) and 0x70)
            }
            val scope = composer.s()
            if (scope != null) {
                scope.d = CategoryPanelRestart(
                    viewModel, state, controller, onEnterChannelGrid, onLongPressCategory, vodCtaFocusOnEnter,
                    vodFirstLetterFocusRequester, modifier, changed
                )
            }
        }

        /**
         * Shows a hint when the favorites category is empty, and otherwise hosts the channel grid
         * through k1.k_2.b with cached factory, release and update callbacks.
         */
        @JvmStatic
        fun showFavoritesGrid(
            viewModel: BrowseViewModel, state: GuideState, controller: ChannelListScroller,
            scrollSync: HorizontalScrollController, onNavigateToPlayer: g4.c_2<*, *>, onFocusEnteredGrid: g4.a_2<*>,
            onLongPressChannel: g4.c_2<*, *>, channelKey: String?, modifier: k0.p_2, composer: V.q_2, changed: Int
        ) {
            composer.c0(2029020810)
            // The third slot comes from composer.d(6), a constant. onFocusEnteredGrid and
            // onLongPressChannel have no slot, and channelKey and modifier sit at bits 25-27 and
            // 28-30.
            val dirty = changed or (if (composer.h(viewModel)) 4 else 2) or (if (composer.h(state)) 32 else 16) or
                (if (composer.d(6)) 256 else 128) or (if (composer.h(controller)) 2048 else 1024) or
                (if (composer.h(scrollSync)) 16384 else 8192) or (if (composer.h(onNavigateToPlayer)) 131072 else 65536) or
                (if (composer.f(channelKey)) 67108864 else 33554432) or (if (composer.f(modifier)) 536870912 else 268435456)
            if ((dirty and 0x12492493) == 306783378 && composer.B()) {
                composer.U()
            } else {
                // focusedState is read from viewModel.selectionFlow on every pass, and a change in
                // it rebuilds the update callback.
                val focusedState = S2.g_2.K(viewModel.selectionFlow, composer, 0)
                val itemsState = V.r_2.y(state.items, composer)
                val navigateState = V.r_2.y(onNavigateToPlayer, composer)
                val longPressState = V.r_2.y(onLongPressChannel, composer)
                composer.a0(1668391652)
                var handlersObj = composer.M()
                val empty = V.l_2.a
                if (handlersObj === empty) {
                    // Created only once. The handlers get itemsState, navigateState and
                    // longPressState, so later passes still reach them without a rebuild.
                    val created = ChannelGridKeyHandlers(
                        scrollSync, A3.j_2(onFocusEnteredGrid, 4), ViewModelCall(viewModel, 0),
                        A3.r_2(viewModel, itemsState, navigateState, 21), C3.l_2(12, longPressState)
                    )
                    composer.l0(created)
                    handlersObj = created
                }
                val handlers = handlersObj as ChannelGridKeyHandlers
                var flagObj = kotlin.jvm.internal.q_2.j(1668428000, composer, false)
                if (flagObj === empty) {
                    flagObj = AtomicBoolean(false)
                    composer.l0(flagObj)
                }
                val attached = flagObj as AtomicBoolean
                composer.q(false)
                // The hint appears only for the category id "__favorites__" with no channels.
                // Example: id "__favorites__" with channels empty shows the hint, while any other
                // category with no channels still goes to the grid.
                val showEmpty = state.selectedCategoryId == "__favorites__" && state.channels.isEmpty()
                composer.a0(1668440835)
                if (showEmpty) {
                    // Empty favorites: centered box with a hint column
                    val boxPolicy = x.o_2.d(k0.c_2.h, false)
                    val compositeKey = composer.T.hashCode()
                    val localMap = composer.l()
                    val boxModifier = k0.a_2.c(composer, modifier)
                    val constructor = K0.f_2.b
                    composer.e0()
                    // composer.S picks composer.k(constructor) or composer.o0() before the node's
                    // measure policy, locals, key and modifier are set. The column below repeats
                    // the same sequence.
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    val setMeasurePolicy = K0.f_2.e
                    V.r_2.A(composer, setMeasurePolicy, boxPolicy)
                    val setLocalMap = K0.f_2.d
                    V.r_2.A(composer, setLocalMap, localMap)
                    val setCompositeKey = K0.f_2.f
                    V.r_2.s(composer, compositeKey, setCompositeKey)
                    val applyKey = K0.f_2.g
                    V.r_2.w(composer, applyKey)
                    val setModifier = K0.f_2.c
                    V.r_2.A(composer, setModifier, boxModifier)
                    val centerAlignment = k0.c_2.p
                    val spacing = x.i_2.g(8)
                    val columnModifier = x.c_2.k(k0.m_2.b, 32)
                    val columnPolicy = u.a(spacing, centerAlignment, composer, 54)
                    val columnKey = composer.T.hashCode()
                    val columnLocals = composer.l()
                    val columnMaterialized = k0.a_2.c(composer, columnModifier)
                    composer.e0()
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    V.r_2.A(composer, setMeasurePolicy, columnPolicy)
                    V.r_2.A(composer, setLocalMap, columnLocals)
                    kotlin.jvm.internal.q_2.q(columnKey, composer, setCompositeKey, composer, applyKey)
                    V.r_2.A(composer, setModifier, columnMaterialized)
                    val typographyLocal = g0_2.a
                    val titleStyle = (composer.j(typographyLocal) as r2.f0_2).g
                    val colorsLocal = r2.A_2.a
                    e0_2.b(
                        "No favorites yet", null, (composer.j(colorsLocal) as r2.y_2).c(), 0L, null, null, null, 0L,
                        null, 0L, 0, false, 0, 0, null, titleStyle, composer, 6, 0, 65530
                    )
                    val bodyStyle = (composer.j(typographyLocal) as r2.f0_2).k
                    e0_2.b(
                        "Long-press OK on any channel in another category to add it to your Favorites.", null,
                        (composer.j(colorsLocal) as r2.y_2).d(), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, bodyStyle, composer, 6, 0, 65530
                    )
                    // The two q(true) calls pair with the two e0() calls, and q(false) pairs with
                    // a0(1668440835), so the early return leaves every group closed.
                    composer.q(true)
                    composer.q(true)
                    composer.q(false)
                    val scope = composer.s()
                    if (scope != null) {
                        // This path passes 0 as the last restart argument, while the grid path
                        // passes 1; all other arguments are the same.
                        scope.d = ChannelGridRestart(
                            viewModel, state, controller, scrollSync, onNavigateToPlayer, onFocusEnteredGrid,
                            onLongPressChannel, channelKey, modifier, changed, 0
                        )
                    }
                    // Returning here skips the scope registration at the end, so only one restart
                    // object is stored per pass.
                    return
                }
                // Closes the a0(1668440835) group for the grid path, matching the q(false) on the
                // empty path.
                composer.q(false)
                composer.a0(1668470135)
                val factoryChanged = composer.h(handlers) or composer.h(controller)
                var factoryObj = composer.M()
                if (factoryChanged || factoryObj === empty) {
                    factoryObj = N_2(handlers, controller, 9)
                    composer.l0(factoryObj)
                }
                val factory = factoryObj as g4.c_2<*, *>
                composer.q(false)
                composer.a0(1668564253)
                val controllerChanged = composer.h(controller)
                var releaseObj = composer.M()
                if (controllerChanged || releaseObj === empty) {
                    releaseObj = a2.e_2(19, controller)
                    composer.l0(releaseObj)
                }
                val release = releaseObj as g4.c_2<*, *>
                composer.q(false)
                composer.a0(1668513644)
                // (dirty and 0xe000000) == 67108864 is true when channelKey's slot holds 4 (bit
                // 26). Any change of channelKey, focusedState, state, handlers or the flag
                // rebuilds the update callback.
                val updateChanged = composer.h(handlers) or composer.h(state) or composer.f(focusedState) or
                    ((dirty and 0xe000000) == 67108864) or composer.h(attached)
                var updateObj = composer.M()
                if (updateChanged || updateObj === empty) {
                    val updateLambda = l0_2(attached, state, handlers, channelKey, focusedState, 7)
                    composer.l0(updateLambda)
                    updateObj = updateLambda
                }
                val update = updateObj as g4.c_2<*, *>
                composer.q(false)
                // modifier's slot (bits 28-30) is moved into the second slot. Example: modifier
                // marked 4 sets bit 29 (536870912), and shifting right by 24 and masking with 0x70
                // gives 32.
                k1.k_2.b(factory, modifier, release, update, composer, (dirty shr 24) and 0x70)
            }
            val scope = composer.s()
            if (scope != null) {
                scope.d = ChannelGridRestart(
                    viewModel, state, controller, scrollSync, onNavigateToPlayer, onFocusEnteredGrid,
                    onLongPressChannel, channelKey, modifier, changed, 1
                )
            }
        }

        /**
         * Unlike the show functions, this helper calls neither composer.c0 nor registers a
         * restart. It caches one object from V.r_2.u(false) and a LoadedFlagEffect bound to source
         * and that object, and returns the same object on every call.
         */
        @JvmStatic
        fun rememberFavoritesLoaded(source: ChannelSource, composer: V.q_2, changed: Int): Z_2<*> {
            var stateObj = composer.M()
            val empty = V.l_2.a
            if (stateObj === empty) {
                stateObj = V.r_2.u(false)
                composer.l0(stateObj)
            }
            val loaded = stateObj as Z_2<*>
            // Same slot test as in showChannelList: a slot of 0 defers to composer.f(source), 4
            // forces a rebuild and 2 keeps the stored effect.
            val sourceChanged = (((changed and 0xe) xor 6) > 4 && composer.f(source)) || (changed and 6) == 4
            var effectObj = composer.M()
            if (sourceChanged || effectObj === empty) {
                effectObj = LoadedFlagEffect(source, loaded, null)
                composer.l0(effectObj)
            }
            // source is passed after the effect, so the call receives both the current effect
            // object and the source it was built for.
            V.r_2.e(composer, effectObj as g4.e_2<*, *, *>, source)
            return loaded
        }
    }
}
