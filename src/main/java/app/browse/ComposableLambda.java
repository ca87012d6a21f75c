/*
 * Holds a channel, its hide and browse visibility flags and three callbacks. On each call it
 * renders showFavoriteControls with them, using the composer taken from the first argument and the
 * fixed value 3073 passed through V.r_2.D.
 */
package app.browse;

import app.stream.Channel;

public final class ComposableLambda implements g4.e_2 {
    public final g4.a_2 onBrowse;
    public final g4.a_2 onHide;
    public final g4.a_2 onRemove;
    public final Channel service;
    public final boolean showBrowse;
    public final boolean showHide;

    /**
     * The trailing int parameter is accepted but not stored.
     */
    public ComposableLambda(Channel channel, boolean showHide, boolean showBrowse, g4.a_2 onHide, g4.a_2 onBrowse, g4.a_2 onRemove, int i) {
        this.service = channel;
        this.showHide = showHide;
        this.showBrowse = showBrowse;
        this.onHide = onHide;
        this.onBrowse = onBrowse;
        this.onRemove = onRemove;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        ((Number) obj2).intValue();
        ChannelScreensKt.showFavoriteControls(this.service, this.showHide, this.showBrowse, this.onHide, this.onBrowse, this.onRemove, composer, V.r_2.D(3073));
        return S3.F_2.a;
    }
}
