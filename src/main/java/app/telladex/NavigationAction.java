/*
 * Defers one of two composable calls that take a string and a modifier, and picks between them by
 * $r8$classId. The first argument of invoke is cast to the composer and the second is unused.
 */
package app.telladex;

import app.ui.TvUiComposables;
import app.ui.screens.ScreenComposables;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NavigationAction implements Function2 {
    public final int $r8$classId;
    public final String $uri;
    public final k0.p_2 $url;

    /**
     * $url holds the modifier argument, not a string. Of the two ints only classId is kept.
     */
    public NavigationAction(String uri, k0.p_2 modifier, int i, int classId) {
        this.$r8$classId = classId;
        this.$uri = uri;
        this.$url = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        // A classId of 0 renders PhoneSetupStatus. Both 1 and any other value fall through to
        // loadImageWithShimmer with identical arguments.
        switch (this.$r8$classId) {
            case 0:
                // Every branch passes V.r_2.D(1) as the changed flags. No stored value feeds into
                // them.
                TvUiComposables.PhoneSetupStatus(this.$uri, this.$url, composer, V.r_2.D(1));
                return Unit.INSTANCE;
            case 1:
                ScreenComposables.loadImageWithShimmer(this.$uri, this.$url, composer, V.r_2.D(1));
                return Unit.INSTANCE;
            default:
                ScreenComposables.loadImageWithShimmer(this.$uri, this.$url, composer, V.r_2.D(1));
                return Unit.INSTANCE;
        }
    }
}
