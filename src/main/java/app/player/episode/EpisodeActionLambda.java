/*
 * Packs the arguments of one screen composable into a two-argument callback that a compose session
 * can call again on recomposition. Each constructor fixes a kind and fills four untyped slots, and
 * invoke casts the slots back and calls the composable that kind selects. All kinds but 4 forward
 * to a helper with a changed mask rebuilt from a constant, while kind 4 emits a layout node
 * itself, keeping two callbacks in the composer's remembered slots. Slot roles differ per kind, so
 * each constructor and its invoke case must agree on which slot holds what.
 */
package app.player.episode;

import app.browse.BrowseViewModel;
import app.browse.ChannelScreensKt;
import app.login.LoginViewModel;
import app.nav.StateUpdateLambda;
import app.tasks.StateAction;
import app.ui.TvUiComposables;
import app.ui.screens.ScreenComposables;
import app.ui.util.MiscHelpers;
import app.util.AppUtilsKt;
import app.vod.playlist.VodViewModel;
import box.BoxLayouts;
import com.player.janky.data.remote.tmdb.TmdbEpisode;
import composables.RestartableLambda;
import focus.FocusTarget;
import functions.ActionCallback;
import functions.BinaryFunction;
import functions.Callback;
import lang.FunctionMarker;
import lang.UnitValue;
import layout.LayoutModifiers;
import layout.MeasureRule;
import modifiers.Alignments;
import modifiers.ModifierSpec;
import modifiers.ModifierSupport;
import modifiers.UiModifier;
import node.NodeConstructor;
import node.UiNodeOps;
import overlay.OverlayScope;
import runtime.ComposeSession;
import runtime.ComposeSlots;
import runtime.EmptySlot;
import runtime.MutableStateFlag;
import runtime.NodeHandle;
import runtime.ScrollSync;

import java.util.List;

public final class EpisodeActionLambda implements BinaryFunction {
    /**
     * Cases exist for 0 to 5; any other value, including the 6 set by the login constructor, falls
     * to the default sign-in branch.
     */
    public final int kind;
    // region fields
    public final Object first;
    public final Object second;
    public final FunctionMarker third;
    public final Object fourth;
    // endregion fields
    // region constructors
    public EpisodeActionLambda(ActionCallback onVodCategory, ActionCallback onAccount, String title, LoginViewModel viewModel, int changed) {
        // Login slots: title goes to first and the view model to second, with the callbacks in
        // third and fourth, matching the default branch's argument order for showSignInRoute.
        this.kind = 6;
        this.third = onVodCategory;
        this.fourth = onAccount;
        this.first = title;
        this.second = viewModel;
    }

    /**
     * General constructor for the kinds its caller names. Values go into slots in parameter order,
     * so the caller must pass them in the order the chosen case reads them; for example, kind 0
     * expects an episode, a focus target, then the clear and click callbacks.
     */
    public EpisodeActionLambda(Object onClick, Object eyebrow, ActionCallback onClick2, Object isBusy, int changed, int kind) {
        this.kind = kind;
        this.first = onClick;
        this.second = eyebrow;
        this.third = onClick2;
        this.fourth = isBusy;
    }

    /**
     * Search slots: the modifier spec sits in second, and case 1 passes third before fourth, so
     * onClick precedes onSearch in the SearchBar call.
     */
    public EpisodeActionLambda(String query, ActionCallback onClick, ActionCallback onSearch, ModifierSpec description, int changed) {
        this.kind = 1;
        this.first = query;
        this.third = onClick;
        this.fourth = onSearch;
        this.second = description;
    }

    /**
     * onVodCategory lands in fourth and onAccount in third; case 2 reads them from those same
     * slots, so FilterChipRow still receives onVodCategory before onAccount.
     */
    public EpisodeActionLambda(List favoriteItems, String title, Callback onVodCategory, ActionCallback onAccount, int changed) {
        this.kind = 2;
        this.first = favoriteItems;
        this.second = title;
        this.fourth = onVodCategory;
        this.third = onAccount;
    }

    /**
     * Kind 4 layout: second holds the busy flag that both remembered callbacks wrap, third the
     * content drawn inside the node, and fourth the overlay that shows the remembered action.
     */
    public EpisodeActionLambda(UiModifier modifier, MutableStateFlag isBusy, RestartableLambda content, OverlayScope contentColor) {
        this.kind = 4;
        this.first = modifier;
        this.second = isBusy;
        this.third = content;
        this.fourth = contentColor;
    }
    // endregion constructors

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                // p2 is only checked to be an Integer; the mask handed on comes from
                // ScrollSync.updateChangedFlags on a constant fixed per case, which is 1 here,
                // 3073 for case 2 and 385 for case 5.
                final int $changed = ScrollSync.updateChangedFlags(1);
                TmdbEpisode episode = (TmdbEpisode) this.first;
                ActionCallback onClear = (ActionCallback) this.third;
                ActionCallback onClick = (ActionCallback) this.fourth;
                MiscHelpers.EpisodeCard(episode, (FocusTarget) this.second, onClear, onClick, composer, $changed);
                break;
            }
            case 1: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(1);
                ActionCallback searchIcon = (ActionCallback) this.fourth;
                ModifierSpec modifierSpec = (ModifierSpec) this.second;
                AppUtilsKt.SearchBar((String) this.first, (ActionCallback) this.third, searchIcon, modifierSpec, composer, $changed);
                break;
            }
            case 2: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(3073);
                Callback onVodCategory = (Callback) this.fourth;
                ActionCallback onAccount = (ActionCallback) this.third;
                TvUiComposables.FilterChipRow((List) this.first, (String) this.second, onVodCategory, onAccount, composer, $changed);
                break;
            }
            case 3: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(1);
                ActionCallback onVodCategory = (ActionCallback) this.third;
                VodViewModel viewModel = (VodViewModel) this.fourth;
                TvUiComposables.VodDetailScreen((String) this.first, (Callback) this.second, onVodCategory, viewModel, composer, $changed);
                break;
            }
            case 4: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                // Gated by shouldExecute with the low bit of p2 and whether its low two bits
                // differ from 2. For example, p2 = 2 gives (0, false) and p2 = 3 gives (1, true).
                // A false answer skips the whole group.
                if (composer.shouldExecute(1 & ((Integer) p2).intValue(), (3 & ((Integer) p2).intValue()) != 2)) {
                    Object remembered = composer.rememberedValue();
                    EmptySlot empty = ComposeSlots.EMPTY;
                    MutableStateFlag isBusy = (MutableStateFlag) this.second;
                    // The first composition finds the EMPTY marker and stores a StateUpdateLambda
                    // on isBusy; later passes reuse it, so the layout callback keeps its identity
                    // across recompositions.
                    if (remembered == empty) {
                        remembered = new StateUpdateLambda(8, isBusy);
                        composer.updateRememberedValue(remembered);
                    }
                    Callback onLayout = (Callback) remembered;
                    UiModifier modifier = LayoutModifiers.onLayoutChanged((UiModifier) this.first, onLayout);
                    MeasureRule measureRule = BoxLayouts.policyFor(Alignments.TOP_START, true);

                    int hashCode = Long.hashCode(composer.compoundKeyHash);
                    NodeHandle nodeHandle = composer.currentCompositionLocalMap();
                    UiModifier combined = ModifierSupport.materialize(composer, modifier);
                    NodeConstructor update = UiNodeOps.CREATE;
                    // Node protocol: start a reusable node, create it while inserting or reuse the
                    // existing one, then set policy, locals, key hash, reconcile and modifier
                    // before any child is emitted. The endNode call below closes it.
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
                    // The second remembered slot must be read in the same order on every pass so
                    // it lines up with the StateAction stored during the first composition.
                    Object lambda$iv = composer.rememberedValue();
                    if (lambda$iv == empty) {
                        lambda$iv = new StateAction(14, isBusy);
                        composer.updateRememberedValue(lambda$iv);
                    }
                    ActionCallback onSettings = (ActionCallback) lambda$iv;
                    ((OverlayScope) this.fourth).show(onSettings, composer, 6);
                    composer.endNode(true);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            case 5: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(385);
                ActionCallback onClick = (ActionCallback) this.third;
                UiModifier modifier = (UiModifier) this.fourth;
                ChannelScreensKt.showGroupList((String) this.first, (BrowseViewModel) this.second, onClick, modifier, composer, $changed);
                break;
            }
            default: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(1);
                String eyebrow = (String) this.first;
                LoginViewModel pairingViewModel = (LoginViewModel) this.second;
                ScreenComposables.showSignInRoute((ActionCallback) this.third, (ActionCallback) this.fourth, eyebrow, pairingViewModel, composer, $changed);
                break;
            }
        }

        return UnitValue.INSTANCE;
    }
}
