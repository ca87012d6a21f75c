/*
 * Wraps a single callback and later hands it, together with the composer, to one of two top-bar
 * composables chosen by $r8$classId.
 */
package app.telladex;

import app.ui.compose.ComposeHelpersKt;
import app.ui.util.MiscHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class OverlayAction implements Function2 {
    public final int $r8$classId;
    public final Function0 $callback;

    /**
     * The middle int is not stored. Only classId selects the branch.
     */
    public OverlayAction(Function0 callback, int i, int classId) {
        this.$r8$classId = classId;
        this.$callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        // A classId of 0 uses showBackButton with V.r_2.D(1). Every other value uses
        // TopBarWithBack and passes V.r_2.D(7) instead.
        switch (this.$r8$classId) {
            case 0:
                ComposeHelpersKt.showBackButton(this.$callback, composer, V.r_2.D(1));
                return Unit.INSTANCE;
            default:
                MiscHelpers.TopBarWithBack(this.$callback, composer, V.r_2.D(7));
                return Unit.INSTANCE;
        }
    }
}
