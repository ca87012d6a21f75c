/*
 * Holds the arguments for one of two composables and replays them when a compose session calls it.
 * Kind 0 draws the sources screen for an item given by two id strings and optional season and
 * episode; any other kind draws the search keyboard. Each constructor fixes the kind and fills
 * seven slots, and invoke casts every slot back by position.
 */
package app.player.episode;

import app.common.CoroutineResultUtil;
import app.util.AppUtilsKt;
import focus.FocusTarget;
import functions.ActionCallback;
import functions.BinaryFunction;
import functions.Callback;
import lang.UnitValue;
import modifiers.UiModifier;
import runtime.ComposeSession;
import runtime.ScrollSync;

public final class PlayerActionLambda implements BinaryFunction {
    /**
     * The constructors set only 0 or 1, and invoke treats every non-zero value as the keyboard.
     */
    public final int kind;
    // region fields
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Callback fifth;
    public final ActionCallback sixth;
    public final Object seventh;
    // endregion fields
    // region constructors
    public PlayerActionLambda(String imdbId, String tmdbId, Integer season, Integer episode, Callback onNavigateSources, ActionCallback onNavigatePlayback, SourcesViewModel streamSelectorViewModel, int changed) {
        // Season and episode are boxed Integers, so null can be stored and forwarded to
        // SourcesScreen.
        this.kind = 0;
        this.first = imdbId;
        this.second = tmdbId;
        this.third = season;
        this.fourth = episode;
        this.fifth = onNavigateSources;
        this.sixth = onNavigatePlayback;
        this.seventh = streamSelectorViewModel;
    }

    /**
     * Slot names do not follow meaning here: second to fourth hold skip-next, skip-previous and
     * restart, fifth and sixth the navigation callbacks, and seventh the modifier. The default
     * branch reads first, fifth, sixth, second, third, fourth, seventh, which restores parameter
     * order.
     */
    public PlayerActionLambda(FocusTarget focusTarget, Callback onNavigateSources, ActionCallback onNavigatePlayback, ActionCallback onSkipNext, ActionCallback onSkipPrevious, ActionCallback onRestart, UiModifier modifier, int changed) {
        this.kind = 1;
        this.first = focusTarget;
        this.fifth = onNavigateSources;
        this.sixth = onNavigatePlayback;
        this.second = onSkipNext;
        this.third = onSkipPrevious;
        this.fourth = onRestart;
        this.seventh = modifier;
    }
    // endregion constructors

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(1);
                ActionCallback onNavigatePlayback = this.sixth;
                SourcesViewModel streamSelectorViewModel = (SourcesViewModel) this.seventh;
                CoroutineResultUtil.SourcesScreen((String) this.first, (String) this.second, (Integer) this.third, (Integer) this.fourth, this.fifth, onNavigatePlayback, streamSelectorViewModel, composer, $changed);
                break;
            }
            default: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                // The keyboard mask comes from the constant 7, while the sources screen's comes
                // from 1.
                final int $changed = ScrollSync.updateChangedFlags(7);
                ActionCallback onRestart = (ActionCallback) this.fourth;
                UiModifier modifier = (UiModifier) this.seventh;
                AppUtilsKt.SearchKeyboard((FocusTarget) this.first, this.fifth, this.sixth, (ActionCallback) this.second, (ActionCallback) this.third, onRestart, modifier, composer, $changed);
                break;
            }
        }

        return UnitValue.INSTANCE;
    }
}
