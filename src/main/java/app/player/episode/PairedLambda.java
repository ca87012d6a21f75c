/*
 * A compose callback that draws MiscHelpers.ListSection for a stored episode list, focus target
 * and two callbacks. Every kind makes the same call with a mask from the constant 49, so the
 * stored kind decides only which identical branch runs.
 */
package app.player.episode;

import app.ui.util.MiscHelpers;
import focus.FocusTarget;
import functions.BinaryFunction;
import functions.Callback;
import lang.UnitValue;
import runtime.ComposeSession;
import runtime.ScrollSync;

import java.util.List;

public final class PairedLambda implements BinaryFunction {
    public final int kind;
    // region fields
    public final List episodes;
    public final FocusTarget focusTarget;
    public final Callback onFocused;
    public final Callback onClick;
    // endregion fields
    // region constructors
    public PairedLambda(List episodes, FocusTarget focusTarget, Callback onFocused, Callback onClick, int placeholder, int kind) {
        // The two callbacks are kept in separate slots and passed in this order, onFocused before
        // onClick.
        this.kind = kind;
        // Kept by reference, not copied, and handed to ListSection on each invoke.
        this.episodes = episodes;
        this.focusTarget = focusTarget;
        this.onFocused = onFocused;
        this.onClick = onClick;
    }
    // endregion constructors

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                // 49 replaces the 1 used by the neighbouring lambdas; p2 itself is only checked to
                // be an Integer and never reaches the mask.
                final int $changed = ScrollSync.updateChangedFlags(49);
                MiscHelpers.ListSection(this.episodes, this.focusTarget, this.onFocused, this.onClick, composer, $changed);
                break;
            }
            default: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(49);
                MiscHelpers.ListSection(this.episodes, this.focusTarget, this.onFocused, this.onClick, composer, $changed);
            }
        }

        // Both branches fall through to this single unit return.
        return UnitValue.INSTANCE;
    }
}
