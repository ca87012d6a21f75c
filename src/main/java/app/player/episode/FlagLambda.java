/*
 * Captures a label, a selected flag and a click callback, and when a compose session calls it,
 * draws one of four chip or tab composables picked by kind. Each call casts p1 to the session,
 * checks that p2 is an Integer and passes a changed mask built from a fixed constant, so the
 * caller's own mask bits are not forwarded.
 */
package app.player.episode;

import app.browse.ChannelScreensKt;
import app.ui.screens.ScreenComposables;
import app.ui.util.MiscHelpers;
import app.util.AppUtilsKt;
import functions.ActionCallback;
import functions.BinaryFunction;
import lang.UnitValue;
import runtime.ComposeSession;
import runtime.ScrollSync;

public final class FlagLambda implements BinaryFunction {
    /**
     * Values outside 0 to 2 all take the default tab branch, the only one whose mask comes from 7
     * rather than 1.
     */
    public final int kind;
    // region fields
    public final String name;
    public final boolean isSelected;
    public final ActionCallback onClick;
    // endregion fields
    // region constructors
    public FlagLambda(String name, boolean isSelected, ActionCallback onClick, int placeholder, int kind) {
        this.kind = kind;
        this.name = name;
        this.isSelected = isSelected;
        this.onClick = onClick;
    }
    // endregion constructors

    @Override
    public final Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        ComposeSession composer = (ComposeSession) p1;
        ((Integer) p2).getClass();
        // Assigned in every branch before its single use, so no initial value is needed.
        int $changed;
        switch (kind) {
            case 0: {
                $changed = ScrollSync.updateChangedFlags(1);
                boolean isSelected = this.isSelected;
                ActionCallback onClick = this.onClick;
                MiscHelpers.ChannelChip(this.name, isSelected, onClick, composer, $changed);
                break;
            }
            case 1: {
                $changed = ScrollSync.updateChangedFlags(1);
                AppUtilsKt.FilterChip(this.name, this.isSelected, this.onClick, composer, $changed);
                break;
            }
            case 2: {
                $changed = ScrollSync.updateChangedFlags(1);
                boolean isSelected = this.isSelected;
                ActionCallback onClick = this.onClick;
                ChannelScreensKt.showToggleItem(this.name, isSelected, onClick, composer, $changed);
                break;
            }
            default: {
                $changed = ScrollSync.updateChangedFlags(7);
                ScreenComposables.showSelectableTab(this.name, this.isSelected, this.onClick, composer, $changed);
                break;
            }
        }

        return UnitValue.INSTANCE;
    }
}
