/*
 * Stores the arguments of one screen, bar or row in five untyped slots, and when a compose session
 * calls it, casts them back and draws the composable picked by kind. Every kind except 4 forwards
 * to a helper with a changed mask rebuilt from a constant; kind 4 emits a top-start box node
 * itself, remembering a layout callback and then showing an overlay. Several typed constructors
 * put parameters into slots out of order, so any change to a constructor's mapping must be
 * mirrored in the invoke case that reads it.
 */
package app.player.episode;

import app.browse.ChannelScreensKt;
import app.details.MediaInfoViewModel;
import app.nav.NavigationBarKt;
import app.nav.StateUpdateLambda;
import app.stream.VodItem;
import app.tabs.NavTab;
import app.ui.TvUiComposables;
import app.ui.screens.ScreenComposables;
import app.ui.util.MiscHelpers;
import box.BoxLayouts;
import composables.RestartableLambda;
import flow.MutableValueStream;
import flow.ValueStream;
import functions.ActionCallback;
import functions.BinaryFunction;
import functions.Callback;
import images.LogoLoader;
import lang.UnitValue;
import layout.LayoutModifiers;
import layout.MeasureRule;
import modifiers.Alignments;
import modifiers.ModifierSupport;
import modifiers.UiModifier;
import node.NodeConstructor;
import node.UiNodeOps;
import overlay.OverlayScope;
import runtime.ComposeSession;
import runtime.ComposeSlots;
import runtime.MutableStateFlag;
import runtime.NodeHandle;
import runtime.ScrollSync;

import java.text.SimpleDateFormat;

public final class ScreenContentLambda implements BinaryFunction {
    /**
     * Kinds 0, 5 and the default have no typed constructor and come only through the general one,
     * which accepts any int.
     */
    public final int kind;
    // region fields
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    // endregion fields
    // region constructors
    public ScreenContentLambda(LogoLoader logoLoader, Callback onNavigate, Callback search, ActionCallback onPin, ActionCallback onExit, int changed) {
        this.kind = 1;
        this.first = logoLoader;
        this.third = onNavigate;
        this.second = search;
        this.fourth = onPin;
        this.fifth = onExit;
    }

    /**
     * General constructor: values land in slots in parameter order. For kind 0, the caller
     * supplies two Strings, a Callback, an ActionCallback and the SeriesDetailViewModel. For kind
     * 5, it supplies a value stream, two mutable streams, a SimpleDateFormat and a modifier. For
     * the default, it supplies two Strings, a Callback, an ActionCallback and a
     * MediaInfoViewModel.
     */
    public ScreenContentLambda(Object viewModel, Object defaultTmdbId, Object mediaType, Object content, Object onNavigatePlayback, int changed, int kind) {
        this.kind = kind;
        this.first = viewModel;
        this.second = defaultTmdbId;
        this.third = mediaType;
        this.fourth = content;
        this.fifth = onNavigatePlayback;
    }

    /**
     * Navigation bar: selectedTab goes to second and onClear to third. Case 2 reads first, third,
     * fourth, second, fifth, so the bar gets tab, onClear, onSelect, selectedTab and modifier in
     * parameter order.
     */
    public ScreenContentLambda(NavTab tab, Callback onClear, ActionCallback onSelect, NavTab selectedTab, UiModifier modifier, int changed) {
        this.kind = 2;
        this.first = tab;
        this.third = onClear;
        this.fourth = onSelect;
        this.second = selectedTab;
        this.fifth = modifier;
    }

    /**
     * Kind 4 layout: onReset goes to fourth and sheetState to fifth, against parameter order. The
     * flag in second is the state wrapped by the remembered layout callback.
     */
    public ScreenContentLambda(UiModifier modifier, MutableStateFlag onStopTrackingHandle, RestartableLambda onOpenLauncher, OverlayScope sheetState, ActionCallback onReset) {
        this.kind = 4;
        this.first = modifier;
        this.second = onStopTrackingHandle;
        this.third = onOpenLauncher;
        this.fifth = sheetState;
        this.fourth = onReset;
    }

    /**
     * Title row: slots are filled out of order, and case 3 reads first, fourth, second, third,
     * fifth, which restores the parameter order item, onResume, onPlaybackPicker, onPlay,
     * modifier.
     */
    public ScreenContentLambda(VodItem selectedItem, ActionCallback onResume, ActionCallback onPlaybackPicker, ActionCallback onPlay, UiModifier modifier, int changed) {
        this.kind = 3;
        this.first = selectedItem;
        this.fourth = onResume;
        this.second = onPlaybackPicker;
        this.third = onPlay;
        this.fifth = modifier;
    }
    // endregion constructors

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(1);
                ActionCallback onNavigatePlayback = (ActionCallback) this.fourth;
                SeriesDetailViewModel seriesDetailViewModel = (SeriesDetailViewModel) this.fifth;
                MiscHelpers.ItemDetailScreen((String) this.first, (String) this.second, (Callback) this.third, onNavigatePlayback, seriesDetailViewModel, composer, $changed);
                break;
            }
            case 1: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(1);
                ActionCallback onPin = (ActionCallback) this.fourth;
                ActionCallback onExit = (ActionCallback) this.fifth;
                MiscHelpers.GuideContent((LogoLoader) this.first, (Callback) this.third, (Callback) this.second, onPin, onExit, composer, $changed);
                break;
            }
            case 2: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                // The navigation bar's mask comes from the constant 24961, while every other
                // forwarding case here uses 1.
                final int $changed = ScrollSync.updateChangedFlags(24961);
                NavTab selectedTab = (NavTab) this.second;
                UiModifier modifier = (UiModifier) this.fifth;
                NavigationBarKt.navigationBar((NavTab) this.first, (Callback) this.third, (ActionCallback) this.fourth, selectedTab, modifier, composer, $changed);
                break;
            }
            case 3: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(1);
                VodItem item = (VodItem) this.first;
                ActionCallback onPlay = (ActionCallback) this.third;
                UiModifier modifier = (UiModifier) this.fifth;
                TvUiComposables.ItemTitleRow(item, (ActionCallback) this.fourth, (ActionCallback) this.second, onPlay, modifier, composer, $changed);
                break;
            }
            case 4: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                // Gated by shouldExecute with the low bit of p2 and whether its low two bits
                // differ from 2. For example, p2 = 2 gives (0, false) and p2 = 1 gives (1, true).
                // A false answer skips the group.
                if (composer.shouldExecute(1 & ((Integer) p2).intValue(), (3 & ((Integer) p2).intValue()) != 2)) {
                    Object remembered = composer.rememberedValue();
                    // Only the first composition builds the StateUpdateLambda on the flag in
                    // second; later passes reuse the stored one, keeping the layout callback
                    // stable.
                    if (remembered == ComposeSlots.EMPTY) {
                        remembered = new StateUpdateLambda(7, (MutableStateFlag) this.second);
                        composer.updateRememberedValue(remembered);
                    }
                    Callback onLayout = (Callback) remembered;
                    UiModifier modifier = LayoutModifiers.onLayoutChanged((UiModifier) this.first, onLayout);
                    MeasureRule measureRule = BoxLayouts.policyFor(Alignments.TOP_START, true);

                    // The composer's long key hash is folded to an int for the node.
                    int hashCode = Long.hashCode(composer.compoundKeyHash);
                    NodeHandle nodeHandle = composer.currentCompositionLocalMap();
                    UiModifier combined = ModifierSupport.materialize(composer, modifier);
                    NodeConstructor update = UiNodeOps.CREATE;
                    // Node protocol: start a reusable node, create it while inserting or reuse the
                    // existing one, then set policy, locals, key hash, reconcile and modifier
                    // before the content emits. endNode closes it after the overlay.
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode(update);
                    } else {
                        composer.useNode();
                    }
                    ScrollSync.set(composer, UiNodeOps.SET_POLICY, measureRule);
                    ScrollSync.set(composer, UiNodeOps.SET_LOCALS, nodeHandle);
                    ScrollSync.setCompositeKeyHash(composer, hashCode, UiNodeOps.SET_KEY_HASH);
                    ScrollSync.reconcile(composer, UiNodeOps.RECONCILE);
                    ScrollSync.set(composer, UiNodeOps.SET_MODIFIER, combined);

                    ((RestartableLambda) this.third).invoke(composer, 0);
                    ((OverlayScope) this.fifth).show((ActionCallback) this.fourth, composer, 6);
                    composer.endNode(true);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            case 5: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(1);
                // One SimpleDateFormat instance is stored and passed on every call, so all
                // program-info draws from this lambda share it.
                SimpleDateFormat timeFormatter = (SimpleDateFormat) this.fourth;
                UiModifier modifier = (UiModifier) this.fifth;
                ChannelScreensKt.showProgramInfo((ValueStream) this.first, (MutableValueStream) this.second, (MutableValueStream) this.third, timeFormatter, modifier, composer, $changed);
                break;
            }
            default: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(1);
                ActionCallback onBack = (ActionCallback) this.fourth;
                MediaInfoViewModel viewModel = (MediaInfoViewModel) this.fifth;
                ScreenComposables.showMediaInfoRoute((String) this.first, (String) this.second, (Callback) this.third, onBack, viewModel, composer, $changed);
                break;
            }
        }

        return UnitValue.INSTANCE;
    }
}
