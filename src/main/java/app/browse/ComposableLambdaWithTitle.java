/*
 * Holds a category, the name of its service and four callbacks: move up, move hidden up, toggle
 * hidden and remove. On each call it renders showGroupControls with them, using the composer from
 * the first argument and the fixed value 385 passed through V.r_2.D.
 */
package app.browse;

import app.stream.Category;

public final class ComposableLambdaWithTitle implements g4.e_2 {
    public final g4.a_2 onMoveHiddenUp;
    public final g4.a_2 onMoveUp;
    public final g4.a_2 onRemove;
    public final g4.a_2 onToggleHidden;
    public final Category service;
    public final String serviceName;

    /**
     * The trailing int parameter is accepted but not stored.
     */
    public ComposableLambdaWithTitle(Category category, String serviceName, g4.a_2 onMoveUp, g4.a_2 onMoveHiddenUp, g4.a_2 onToggleHidden, g4.a_2 onRemove, int i) {
        this.service = category;
        this.serviceName = serviceName;
        this.onMoveUp = onMoveUp;
        this.onMoveHiddenUp = onMoveHiddenUp;
        this.onToggleHidden = onToggleHidden;
        this.onRemove = onRemove;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        ((Number) obj2).intValue();
        ChannelScreensKt.showGroupControls(this.service, this.serviceName, this.onMoveUp, this.onMoveHiddenUp, this.onToggleHidden, this.onRemove, composer, V.r_2.D(385));
        return S3.F_2.a;
    }
}
