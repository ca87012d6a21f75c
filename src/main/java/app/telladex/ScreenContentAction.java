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
     * The trailing int is not stored. Each callback keeps the slot it was given here.
     */
    public ScreenContentAction(ConnectionProfile connectionProfile, boolean z, Function0 function0, Function0 function02, Function0 function03, Function0 function04, int i) {
        this.$item = connectionProfile;
        this.$selected = z;
        this.$onShow = function0;
        this.$onHide = function02;
        this.$onClick = function03;
        this.$onEditRequested = function04;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        int updateChangedFlags = V.r_2.D(1);
        ConnectionProfile connectionProfile = this.$item;
        boolean z = this.$selected;
        Function0 function0 = this.$onShow;
        Function0 function02 = this.$onHide;
        Function0 function03 = this.$onClick;
        Function0 function04 = this.$onEditRequested;
        ComposeHelpersKt.showServiceItem(connectionProfile, z, function0, function02, function03, function04, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
