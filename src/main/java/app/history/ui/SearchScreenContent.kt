/*
 * Renders one of three screens through a single three-argument content function, picking the
 * branch by mode. Only the three secondary constructors set mode, to 0, 1 or 2, because the
 * primary constructor is private. Each constructor maps its own arguments onto the same five
 * shared fields, so a field's meaning depends on the mode: deletingChannelState holds a focus
 * requester in modes 0 and 2 but a pending-deletion state in mode 1. invoke casts those fields
 * back to the types its branch expects and builds nested layout nodes. Each callback is cached
 * through composer.M and composer.l0 and is rebuilt only when its inputs report a change.
 */
package app.history.ui

import V.Z_2
import V.q_2
import app.browse.ItemClickLambda
import app.channels.ChannelState
import app.telladex.TellaDexViewModel
import app.telladex.ProfileActionLambda
import app.details.MediaInfoState
import app.details.MediaInfoViewModel
import app.details.ui.DetailComposables
import app.focus.FocusAction
import app.nav.CallbackAdapterLambda
import app.search.RegionSelectLambda
import app.ui.screens.ScreenComposables
import app.ui.theme.ThemeColors
import app.ui.theme.ThemeDefaults
import com.player.janky.data.model.ContentService
import r2.e0_2
import r2.f0_2
import r2.g0_2
import x.X_2

/**
 * Surface content for three screens: search settings ([mode] 0), services ([mode] 1)
 * and media info ([mode] 2). The other fields hold that screen's states and callbacks.
 */
class SearchScreenContent private constructor(
    @JvmField val mode: Int,
    @JvmField val selectedRegionState: Z_2,
    @JvmField val settingsViewModel: Any?,
    @JvmField val navController: Any?,
    @JvmField val selectedChannelState: Any?,
    @JvmField val deletingChannelState: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Mode 2, media info. The media info state goes to selectedRegionState, onNavigate to
     * settingsViewModel, scope to navController, the view model to selectedChannelState and the
     * focus requester to deletingChannelState. invoke's else branch reads each one back with the
     * matching cast.
     */
    constructor(
        mediaInfoState: Z_2,
        onNavigate: Function1<*, *>,
        scope: r4.y_2,
        viewModel: MediaInfoViewModel,
        focusRequester: p0.w_2,
    ) : this(2, mediaInfoState, onNavigate, scope, viewModel, focusRequester)

    /**
     * Mode 1, services. Each argument lands in the field of the same name. selectedChannelState
     * holds the service chosen to switch to and deletingChannelState the service pending deletion,
     * and each is null when its dialog should not show.
     */
    constructor(
        navController: Function1<*, *>,
        selectedRegionState: Z_2,
        settingsViewModel: TellaDexViewModel,
        selectedChannelState: Z_2,
        deletingChannelState: Z_2,
    ) : this(1, selectedRegionState, settingsViewModel, navController, selectedChannelState, deletingChannelState)

    /**
     * Mode 0, search settings. preferencesState goes to selectedRegionState, the view model to
     * settingsViewModel, scope to navController, the picker flag to selectedChannelState and the
     * focus requester to deletingChannelState.
     */
    constructor(
        scope: r4.y_2,
        viewModel: SearchSettingsViewModel,
        focusRequester: p0.w_2,
        preferencesState: Z_2,
        pickerVisibleState: Z_2,
    ) : this(0, preferencesState, viewModel, scope, pickerVisibleState, focusRequester)

    /**
     * Every branch reads only composerValue and changedValue, and columnScope is never used.
     * composerValue must be a q_2 and changedValue a Number, or the casts throw ClassCastException
     * before anything is drawn.
     */
    override fun invoke(columnScope: Any?, composerValue: Any?, changedValue: Any?): Any? {
        // The else branch serves mode 2 alone, since no constructor passes any mode other than 0,
        // 1 or 2.
        when (mode) {
            0 -> {
                val composer = composerValue as q_2
                val changed = (changedValue as Number).toInt()
                // Every branch starts with this guard. When changed masked with 0x11 equals 16 and
                // composer.B() returns true, the whole body is skipped and only composer.U() runs.
                // For example, changed 0x10 or 0x12 masks to 16 and may skip, while 0x11 masks to
                // 17 and always renders.
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.U()
                } else {
                    val modifier = k0.m_2.b
                    val columnModifier = x.c_2.l(X_2.c, 48f, 36f)
                    // The column policy uses x.i_2.g(24f) as its arrangement, so the title, the
                    // note and the preference row are spaced by 24f.
                    val measurePolicy = x.u.a(x.i_2.g(24f), k0.c_2.o, composer, 6)
                    val keyHash = composer.T.hashCode()
                    val localMap = composer.l()
                    val materialized = k0.a_2.c(composer, columnModifier)
                    val nodeFactory = K0.f_2.b
                    // This node sequence repeats for every nested layout in the file. The policy,
                    // the hash of composer.T, composer.l() and the materialized modifier are
                    // computed first. Then e0 is called, followed by k(nodeFactory) when
                    // composer.S is true or by o0 otherwise. Finally the five values go to the
                    // V.r_2 setters in the same fixed order.
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    V.r_2.A(composer, K0.f_2.e, measurePolicy)
                    V.r_2.A(composer, K0.f_2.d, localMap)
                    V.r_2.s(composer, keyHash, K0.f_2.f)
                    V.r_2.w(composer, K0.f_2.g)
                    V.r_2.A(composer, K0.f_2.c, materialized)
                    val typography = g0_2.a
                    val titleStyle = (composer.j(typography) as f0_2).c
                    val titleWeight = Z0.s_2.k
                    val textColor = r0.s_2.c
                    e0_2.b("Search Settings", null, textColor, 0L, null, titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null, titleStyle,
                        composer, 196998, 0, 65498)
                    val bodyStyle = (composer.j(typography) as f0_2).k
                    // The note text is drawn in textColor at alpha 0.6, which derives it from the
                    // title colour rather than taking a second theme value.
                    e0_2.b("Region preference only affects Live + EPG results — VOD is unaffected.", null,
                        r0.s_2.b(0.6f, textColor), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, bodyStyle, composer,
                        390, 0, 65530)
                    // region is read from the current state value on each run, so the preference
                    // row always shows the region the ChannelState holds at that moment.
                    val region = (selectedRegionState.getValue() as ChannelState).region
                    // Every composer.a0 call in this method is closed by a later
                    // composer.q(false), and every composer.e0 node by a composer.q(true), on
                    // every path through each branch. Any added branch or early exit must keep
                    // these pairs matched.
                    composer.a0(-1606595067)
                    var onRegionClick = composer.M()
                    val empty = V.l_2.a
                    val pickerVisible = selectedChannelState as Z_2
                    // The click handler is created only when composer.M() returns V.l_2.a, and is
                    // then handed to composer.l0. It needs no changed-input check because its one
                    // capture, the picker state, is a fixed field of this instance.
                    if (onRegionClick == empty) {
                        onRegionClick = CallbackAdapterLambda(4, pickerVisible)
                        composer.l0(onRegionClick)
                    }
                    val onShowPicker = onRegionClick as Function0<*>
                    composer.q(false)
                    ScreenComposables.showRegionPreference(region, onShowPicker,
                        p0.d_2.k(modifier, deletingChannelState as p0.w_2), composer, 390)
                    // This closes the node opened above, so the picker below is emitted after the
                    // column rather than inside it.
                    composer.q(true)
                    // Region picker, shown while the picker state is true.
                    if (pickerVisible.getValue() as Boolean) {
                        val preferences = selectedRegionState.getValue() as ChannelState
                        composer.a0(1343292502)
                        // The select handler captures scope, view model and picker state. The
                        // composer.h results for scope and view model are or-ed, so a change to
                        // either one rebuilds it.
                        val scope = navController as r4.y_2
                        val changedScope = composer.h(scope)
                        val viewModel = settingsViewModel as SearchSettingsViewModel
                        val changedDeps = changedScope or composer.h(viewModel)
                        var onSelect = composer.M()
                        if (changedDeps || onSelect == empty) {
                            onSelect = RegionSelectLambda(scope, viewModel, pickerVisible, 4)
                            composer.l0(onSelect)
                        }
                        val onSelectRegion = onSelect as Function1<*, *>
                        composer.q(false)
                        composer.a0(1343297799)
                        var onDismiss = composer.M()
                        if (onDismiss == empty) {
                            // The dismiss handler captures only the picker state, so it is built
                            // once and then reused.
                            onDismiss = CallbackAdapterLambda(5, pickerVisible)
                            composer.l0(onDismiss)
                        }
                        val onDismissPicker = onDismiss as Function0<*>
                        composer.q(false)
                        // The picker receives the state value read just above, on the same pass
                        // that found the picker flag true.
                        ScreenComposables.showRegionPicker(preferences, onSelectRegion, onDismissPicker, composer, 384)
                    }
                }
            }
            1 -> {
                val composer = composerValue as q_2
                val changed = (changedValue as Number).toInt()
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.U()
                } else {
                    val modifier = k0.m_2.b
                    // This column has only a single 48f padding, unlike mode 0, which passes two
                    // values to x.c_2.l.
                    val columnModifier = x.c_2.k(X_2.c, 48f)
                    val measurePolicy = x.u.a(x.i_2.b, k0.c_2.o, composer, 0)
                    val keyHash = composer.T.hashCode()
                    val localMap = composer.l()
                    val materialized = k0.a_2.c(composer, columnModifier)
                    val nodeFactory = K0.f_2.b
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    V.r_2.A(composer, K0.f_2.e, measurePolicy)
                    V.r_2.A(composer, K0.f_2.d, localMap)
                    V.r_2.s(composer, keyHash, K0.f_2.f)
                    V.r_2.w(composer, K0.f_2.g)
                    V.r_2.A(composer, K0.f_2.c, materialized)
                    val typography = g0_2.a
                    e0_2.b("Services", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        (composer.j(typography) as f0_2).c, composer, 6, 0, 65534)
                    // The single spacing value 8f feeds the spacer under the title, the list's
                    // item arrangement and its content padding, so changing it moves all three.
                    val spacing = 8f
                    x.c_2.c(composer, X_2.c(modifier, spacing))
                    val bodyStyle = (composer.j(typography) as f0_2).j
                    e0_2.b(
                        "Only one service is active at a time. Enable another to switch; " +
                            "refresh the active one to force a channel/EPG pull.",
                        null, (composer.j(r2.A_2.a) as r2.y_2).d(), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, bodyStyle, composer, 6, 0, 65530
                    )
                    x.c_2.c(composer, X_2.c(modifier, 24f))
                    val arrangement = x.i_2.g(spacing)
                    val contentPadding = x.c_2.b(spacing, 1)
                    composer.a0(-1565636128)
                    val onNavigate = navController as Function1<*, *>
                    val changedNav = composer.f(onNavigate)
                    // The list content is rebuilt when composer.f reports that onNavigate or
                    // selectedRegionState changed, or when composer.h reports that the view model
                    // changed. The three results are or-ed, so any one of them forces a rebuild.
                    val changedState = changedNav or composer.f(selectedRegionState)
                    val viewModel = settingsViewModel as TellaDexViewModel
                    val changedDeps = changedState or composer.h(viewModel)
                    var listContent = composer.M()
                    val empty = V.l_2.a
                    if (changedDeps || listContent == empty) {
                        // FocusAction receives all five instance values plus 1 and becomes the
                        // item content passed to u1.b0_2.a below.
                        val content = FocusAction(
                            onNavigate,
                            selectedRegionState,
                            viewModel,
                            selectedChannelState as Z_2,
                            deletingChannelState as Z_2,
                            1,
                        )
                        composer.l0(content)
                        listContent = content
                    }
                    val lazyContent = listContent as Function1<*, *>
                    composer.q(false)
                    u1.b0_2.a(null, null, contentPadding, arrangement, null, null, false, null, lazyContent, composer, 24960, 491)
                    // This q(true) closes the node opened before the title, so both dialogs below
                    // are emitted outside it.
                    composer.q(true)
                    // Delete confirmation, shown while a service is pending deletion.
                    val deleteState = deletingChannelState as Z_2
                    // toDelete is null when no service awaits deletion, and then no dialog is
                    // emitted. The a0 group opened next is still closed by the q(false) after the
                    // if, so both paths stay balanced.
                    val toDelete = deleteState.getValue() as ContentService?
                    composer.a0(-925933440)
                    if (toDelete != null) {
                        val name = toDelete.displayName()
                        composer.a0(-1565578350)
                        // The confirm handler depends on the view model and on the exact service,
                        // so choosing a different service rebuilds it. Its final argument, 0, is
                        // the only difference from the switch handler, which passes 1.
                        val changedDelete = composer.h(viewModel) or composer.f(toDelete)
                        var onConfirm = composer.M()
                        if (changedDelete || onConfirm == empty) {
                            onConfirm = ProfileActionLambda(viewModel, toDelete, deleteState, 0)
                            composer.l0(onConfirm)
                        }
                        val onConfirmDelete = onConfirm as Function0<*>
                        composer.q(false)
                        composer.a0(-1565573957)
                        var onDismiss = composer.M()
                        if (onDismiss == empty) {
                            // Both dismiss handlers in this branch capture only their own state
                            // and are built once.
                            onDismiss = CallbackAdapterLambda(7, deleteState)
                            composer.l0(onDismiss)
                        }
                        val onDismissDelete = onDismiss as Function0<*>
                        composer.q(false)
                        ScreenComposables.showDeleteDialog(name, onConfirmDelete, onDismissDelete, composer, 384)
                    }
                    composer.q(false)
                    // Switch confirmation, shown while another service is chosen to become active.
                    val switchState = selectedChannelState as Z_2
                    // The two dialog checks are independent. If both states are non-null in the
                    // same pass, the delete dialog is emitted first and the switch dialog after
                    // it.
                    val switchTarget = switchState.getValue() as ContentService?
                    if (switchTarget != null) {
                        val name = switchTarget.displayName()
                        composer.a0(-1565567464)
                        val changedSwitch = composer.h(viewModel) or composer.f(switchTarget)
                        var onConfirm = composer.M()
                        if (changedSwitch || onConfirm == empty) {
                            onConfirm = ProfileActionLambda(viewModel, switchTarget, switchState, 1)
                            composer.l0(onConfirm)
                        }
                        val onConfirmSwitch = onConfirm as Function0<*>
                        composer.q(false)
                        composer.a0(-1565562885)
                        var onDismiss = composer.M()
                        if (onDismiss == empty) {
                            onDismiss = CallbackAdapterLambda(8, switchState)
                            composer.l0(onDismiss)
                        }
                        val onDismissSwitch = onDismiss as Function0<*>
                        composer.q(false)
                        ScreenComposables.showSwitchDialog(
                            name,
                            onConfirmSwitch,
                            onDismissSwitch,
                            composer,
                            384
                        )
                    }
                }
            }
            else -> {
                val composer = composerValue as q_2
                val changed = (changedValue as Number).toInt()
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.U()
                } else {
                    // This a0 group is closed inside whichever side of isLoading runs: by the
                    // final q(false) of the loading path, or straight away in the other path.
                    composer.a0(1140011430)
                    val isLoading = (selectedRegionState.getValue() as MediaInfoState).isLoading
                    val modifier = k0.m_2.b
                    // The isLoading check comes before the item check. While loading, nothing from
                    // item or details is drawn, even when they are already present.
                    if (isLoading) {
                        val boxModifier = X_2.c
                        val boxPolicy = x.o_2.d(k0.c_2.h, false)
                        val keyHash = composer.T.hashCode()
                        val localMap = composer.l()
                        val materialized = k0.a_2.c(composer, boxModifier)
                        val nodeFactory = K0.f_2.b
                        composer.e0()
                        if (composer.S) {
                            composer.k(nodeFactory)
                        } else {
                            composer.o0()
                        }
                        val setMeasurePolicy = K0.f_2.e
                        V.r_2.A(composer, setMeasurePolicy, boxPolicy)
                        val setLocalMap = K0.f_2.d
                        V.r_2.A(composer, setLocalMap, localMap)
                        val setKeyHash = K0.f_2.f
                        V.r_2.s(composer, keyHash, setKeyHash)
                        val initNode = K0.f_2.g
                        V.r_2.w(composer, initNode)
                        val setModifier = K0.f_2.c
                        V.r_2.A(composer, setModifier, materialized)
                        val centered = k0.c_2.p
                        // The centered column nests inside the box and reuses the box's setter
                        // values and nodeFactory, but computes its own policy, hash, local map and
                        // modifier.
                        val columnPolicy = x.u.a(x.i_2.g(16f), centered, composer, 54)
                        val columnHash = composer.T.hashCode()
                        val columnLocalMap = composer.l()
                        val columnModifier = k0.a_2.c(composer, modifier)
                        composer.e0()
                        if (composer.S) {
                            composer.k(nodeFactory)
                        } else {
                            composer.o0()
                        }
                        V.r_2.A(composer, setMeasurePolicy, columnPolicy)
                        V.r_2.A(composer, setLocalMap, columnLocalMap)
                        V.r_2.s(composer, columnHash, setKeyHash)
                        V.r_2.w(composer, initNode)
                        V.r_2.A(composer, setModifier, columnModifier)
                        val barModifier = X_2.l(modifier, 320f)
                        val accent = ThemeColors.accent
                        // Both progress indicators use ThemeColors.accent, and the first one is
                        // limited by X_2.l(modifier, 320f).
                        v.h.a(barModifier, accent, ThemeDefaults.progressStyle, 0, 0L, 0L, 0f, composer, 3510)
                        T.y_2.a(null, accent, 0f, 0L, 0, composer, 48, 29)
                        // The two q(true) calls close the column and the box, and the q(false)
                        // closes the a0 group opened at the top of this branch.
                        composer.q(true)
                        composer.q(true)
                        composer.q(false)
                    } else {
                        // The group is closed at once here. When item is null, this path emits
                        // nothing further and the screen stays empty.
                        composer.q(false)
                        val item = (selectedRegionState.getValue() as MediaInfoState).item
                        if (item != null) {
                            // details may be null even when item is set. Every later use reads it
                            // through a safe call or passes it on as it is.
                            val details = (selectedRegionState.getValue() as MediaInfoState).details
                            // Prefer the details backdrop, then the item's own backdrop, then its cover.
                            val imageUrl = details?.backdropUrl?.takeIf { !it.isBlank() }
                                ?: item.backdropUrl.takeIf { !it.isBlank() }
                                ?: item.coverUrl
                            val fillModifier = X_2.c
                            val boxPolicy = x.o_2.d(k0.c_2.d, false)
                            val keyHash = composer.T.hashCode()
                            val localMap = composer.l()
                            val materialized = k0.a_2.c(composer, fillModifier)
                            val nodeFactory = K0.f_2.b
                            composer.e0()
                            if (composer.S) {
                                composer.k(nodeFactory)
                            } else {
                                composer.o0()
                            }
                            val setMeasurePolicy = K0.f_2.e
                            V.r_2.A(composer, setMeasurePolicy, boxPolicy)
                            val setLocalMap = K0.f_2.d
                            V.r_2.A(composer, setLocalMap, localMap)
                            val setKeyHash = K0.f_2.f
                            V.r_2.s(composer, keyHash, setKeyHash)
                            val initNode = K0.f_2.g
                            V.r_2.w(composer, initNode)
                            val setModifier = K0.f_2.c
                            V.r_2.A(composer, setModifier, materialized)
                            // The backdrop is emitted first in the box, before the padded column
                            // that holds the text and buttons.
                            DetailComposables.showBackdrop(imageUrl,
                                X_2.b(x.s_2.a.a(modifier, k0.c_2.f), 0.6f).e(X_2.b), composer, 0)
                            // The padded column reuses fillModifier, the same base modifier the
                            // box used, with 40f and 28f padding.
                            val paddedModifier = x.c_2.l(fillModifier, 40f, 28f)
                            val topArrangement = x.i_2.b
                            val startAlignment = k0.c_2.o
                            val columnPolicy = x.u.a(topArrangement, startAlignment, composer, 0)
                            val columnHash = composer.T.hashCode()
                            val columnLocalMap = composer.l()
                            val columnModifier = k0.a_2.c(composer, paddedModifier)
                            composer.e0()
                            if (composer.S) {
                                composer.k(nodeFactory)
                            } else {
                                composer.o0()
                            }
                            V.r_2.A(composer, setMeasurePolicy, columnPolicy)
                            V.r_2.A(composer, setLocalMap, columnLocalMap)
                            V.r_2.s(composer, columnHash, setKeyHash)
                            V.r_2.w(composer, initNode)
                            V.r_2.A(composer, setModifier, columnModifier)
                            // The header block takes X_2.b(modifier, 0.5f) wrapped by x.x_2.a. It
                            // holds the header, a spacer and the play button, and it is closed by
                            // the q(true) after showPlayButton.
                            val headerModifier = x.x_2.a(X_2.b(modifier, 0.5f))
                            val headerPolicy = x.u.a(x.i_2.g(8f), startAlignment, composer, 6)
                            val headerHash = composer.T.hashCode()
                            val headerLocalMap = composer.l()
                            val headerMaterialized = k0.a_2.c(composer, headerModifier)
                            composer.e0()
                            if (composer.S) {
                                composer.k(nodeFactory)
                            } else {
                                composer.o0()
                            }
                            V.r_2.A(composer, setMeasurePolicy, headerPolicy)
                            V.r_2.A(composer, setLocalMap, headerLocalMap)
                            V.r_2.s(composer, headerHash, setKeyHash)
                            V.r_2.w(composer, initNode)
                            V.r_2.A(composer, setModifier, headerMaterialized)
                            DetailComposables.showDetailsHeader(item, details, null, null, composer, 0, 12)
                            x.c_2.c(composer, x.x_2.a(modifier))
                            composer.a0(-942450655)
                            val changedItem = composer.f(item)
                            val scope = navController as r4.y_2
                            val changedScope = changedItem or composer.h(scope)
                            val viewModel = selectedChannelState as MediaInfoViewModel
                            val changedViewModel = changedScope or composer.h(viewModel)
                            val onNavigate = settingsViewModel as Function1<*, *>
                            // onPlay is rebuilt when item, scope, the view model or onNavigate
                            // reports a change, so a newly loaded item always gets a handler that
                            // captures that item.
                            val changedDeps = changedViewModel or composer.f(onNavigate)
                            var onPlay = composer.M()
                            val empty = V.l_2.a
                            if (changedDeps || onPlay == empty) {
                                onPlay = ScreenActionLambda(item, scope, onNavigate, viewModel, 9)
                                composer.l0(onPlay)
                            }
                            val onPlayClick = onPlay as Function0<*>
                            composer.q(false)
                            // deletingChannelState here is the focus requester from the mode 2
                            // constructor, given to the play button.
                            DetailComposables.showPlayButton(onPlayClick, deletingChannelState as p0.w_2, composer, 48)
                            composer.q(true)
                            x.c_2.c(composer, X_2.c(modifier, 20f))
                            // When details is null the list is empty, yet the related section is
                            // still called, with no items.
                            val relatedItems = details?.relatedItems ?: emptyList()
                            composer.a0(1400995966)
                            val changedNav = composer.f(onNavigate)
                            var onItemClick = composer.M()
                            if (changedNav || onItemClick == empty) {
                                // The related-item handler captures only onNavigate, so its
                                // rebuild check looks at that value alone.
                                onItemClick = ItemClickLambda(onNavigate, 4)
                                composer.l0(onItemClick)
                            }
                            val onRelatedClick = onItemClick as Function1<*, *>
                            composer.q(false)
                            DetailComposables.showRelatedItems(relatedItems, onRelatedClick, composer, 0)
                            // These close the padded column and the outer box, which balances the
                            // two e0 calls of the item path.
                            composer.q(true)
                            composer.q(true)
                        }
                    }
                }
            }
        }
        // invoke returns Unit in every mode, so callers get no other result.
        return Unit
    }
}
