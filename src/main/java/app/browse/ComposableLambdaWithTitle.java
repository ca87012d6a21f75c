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
     * The trailing int is ignored and 385 is always passed to V.r_2.D. The four callbacks reach
     * showGroupControls in constructor order, so argument order matters.
     */
    public ComposableLambdaWithTitle(Category category, String str, g4.a_2 actionCallback, g4.a_2 actionCallback2, g4.a_2 actionCallback3, g4.a_2 actionCallback4, int i) {
        this.service = category;
        this.serviceName = str;
        this.onMoveUp = actionCallback;
        this.onMoveHiddenUp = actionCallback2;
        this.onToggleHidden = actionCallback3;
        this.onRemove = actionCallback4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        ((Number) obj2).intValue();
        ChannelScreensKt.showGroupControls(this.service, this.serviceName, this.onMoveUp, this.onMoveHiddenUp, this.onToggleHidden, this.onRemove, composer, V.r_2.D(385));
        return S3.F_2.a;
    }
}
