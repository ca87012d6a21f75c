/*
 * Replays one showServiceItem call for a ConnectionProfile, passing its selected flag and four
 * callbacks. The item, the flag and the callbacks are fixed at construction, and the composer
 * arrives as invoke's first argument.
 */
package app.telladex;

import app.ui.compose.ComposeHelpersKt;
import com.player.janky.data.model.ConnectionProfile;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContentAction implements Function2 {
    public final ConnectionProfile $item;
    public final boolean $selected;
    public final Function0 $onShow;
    public final Function0 $onHide;
    public final Function0 $onClick;
    public final Function0 $onEditRequested;

    /**
     * The trailing int i is dropped. The callbacks are passed through in the same order in which
     * they are stored.
     */
    public ScreenContentAction(ConnectionProfile item, boolean selected, Function0 onShow, Function0 onHide, Function0 onClick, Function0 onEditRequested, int i) {
        this.$item = item;
        this.$selected = selected;
        this.$onShow = onShow;
        this.$onHide = onHide;
        this.$onClick = onClick;
        this.$onEditRequested = onEditRequested;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        // The flags are computed from the constant 1, not from anything captured, so every invoke
        // passes the same value.
        int updateChangedFlags = V.r_2.D(1);
        ComposeHelpersKt.showServiceItem(this.$item, this.$selected, this.$onShow, this.$onHide, this.$onClick, this.$onEditRequested, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
