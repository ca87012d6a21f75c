package app.player.episode;

import app.ui.util.MiscHelpers;
import focus.FocusTarget;
import functions.BinaryFunction;
import functions.Callback;
import lang.UnitValue;
import runtime.ComposeSession;
import runtime.ScrollSync;

import java.util.List;

/**
 * Every kind calls ListSection the same way, with the list, the focus target and the two
 * callbacks.
 */
public final class PairedLambda implements BinaryFunction {
    public final int kind;
    // region fields
    public final List first;
    public final FocusTarget second;
    public final Callback third;
    public final Callback fourth;
    // endregion fields
    // region constructors
    public PairedLambda(List watchHistory, FocusTarget focusTarget, Callback onRemove, Callback onRemove2, int placeholder, int kind) {
        // The two callbacks are kept in separate slots and passed in this order, third before
        // fourth.
        this.kind = kind;
        this.first = watchHistory;
        this.second = focusTarget;
        this.third = onRemove;
        this.fourth = onRemove2;
    }
    // endregion constructors

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(49);
                MiscHelpers.ListSection(this.first, this.second, this.third, this.fourth, composer, $changed);
                break;
            }
            default: {
                ComposeSession composer = (ComposeSession) p1;
                ((Integer) p2).getClass();
                final int $changed = ScrollSync.updateChangedFlags(49);
                MiscHelpers.ListSection(this.first, this.second, this.third, this.fourth, composer, $changed);
            }
        }

        return UnitValue.INSTANCE;
    }
}
