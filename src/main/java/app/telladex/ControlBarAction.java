/*
 * Captures the arguments of one showClickableCard call so that it can be replayed later as a
 * two-argument function. The first argument of invoke is taken as the composer, and the second is
 * ignored.
 */
package app.telladex;

import app.ui.compose.ComposeHelpersKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ControlBarAction implements Function2 {
    public final Function0 $onPress;
    public final k0.p_2 $this_clickable;
    public final boolean $visible;
    public final E.e_2 $shape;
    public final d0.f_2 $style;
    public final int $$changed;
    public final int $$default;

    public ControlBarAction(Function0 onPress, k0.p_2 modifier, boolean visible, E.e_2 shape, d0.f_2 style, int changed, int defaults) {
        this.$onPress = onPress;
        this.$this_clickable = modifier;
        this.$visible = visible;
        this.$shape = shape;
        this.$style = style;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        // The stored changed flags get their lowest bit set with | 1 before V.r_2.D is applied,
        // while $$default is passed on unchanged. For example, a $$changed of 6 goes in as 7.
        ComposeHelpersKt.showClickableCard(this.$onPress, this.$this_clickable, this.$visible, this.$shape, this.$style, composer, V.r_2.D(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}
