/*
 * A compose callback that draws MiscHelpers.ListRow from a stored item list, selected index and
 * selection callback. Both branches make the identical call with a mask from the constant 1, so
 * kind never changes the output.
 */
package app.player.episode;

import app.ui.util.MiscHelpers;
import functions.BinaryFunction;
import functions.Callback;
import lang.UnitValue;
import runtime.ComposeSession;
import runtime.ScrollSync;

import java.util.List;

public final class ListLambda implements BinaryFunction {
    public final int kind;
    // region fields
    public final List items;
    /**
     * Passed to ListRow as-is; nothing here checks it against the list size, so an empty list or
     * an out-of-range index reaches ListRow unchanged.
     */
    public final int selected;
    public final Callback onSelect;
    // endregion fields
    // region constructors
    public ListLambda(List items, int selected, Callback onSelect, int placeholder, int kind) {
        this.kind = kind;
        this.items = items;
        this.selected = selected;
        this.onSelect = onSelect;
    }
    // endregion constructors

    @Override
    public final Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        ComposeSession composer = (ComposeSession) p1;
        ((Integer) p2).getClass();
        int $changed;
        switch (kind) {
            case 0: {
                $changed = ScrollSync.updateChangedFlags(1);
                MiscHelpers.ListRow(this.items, this.selected, this.onSelect, composer, $changed);
                break;
            }
            default: {
                $changed = ScrollSync.updateChangedFlags(1);
                MiscHelpers.ListRow(this.items, this.selected, this.onSelect, composer, $changed);
            }
        }

        return UnitValue.INSTANCE;
    }
}
