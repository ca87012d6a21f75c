/*
 * Holds a string and two callbacks, then renders either a delete dialog or a switch dialog with
 * them. The choice depends on $r8$classId, and the composer comes in as the first argument of
 * invoke.
 */
package app.telladex;

import app.ui.compose.ComposeHelpersKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PlayerControlAction implements Function2 {
    public final int $r8$classId;
    public final String $action;
    public final Function0 $callback;
    public final Function0 $onLongClick;

    /**
     * The int i is not stored. Only classId affects which dialog is shown.
     */
    public PlayerControlAction(String action, Function0 callback, Function0 onLongClick, int i, int classId) {
        this.$r8$classId = classId;
        this.$action = action;
        this.$callback = callback;
        this.$onLongClick = onLongClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        // A classId of 0 shows the delete dialog, and any other value shows the switch dialog.
        // Both receive the same fixed V.r_2.D(385) flags.
        switch (this.$r8$classId) {
            case 0:
                ComposeHelpersKt.showDeleteDialog(this.$action, this.$callback, this.$onLongClick, composer, V.r_2.D(385));
                return Unit.INSTANCE;
            default:
                ComposeHelpersKt.showSwitchDialog(this.$action, this.$callback, this.$onLongClick, composer, V.r_2.D(385));
                return Unit.INSTANCE;
        }
    }
}
