/*
 * Adapts stored arguments into a two-argument call that renders one of three composables with the
 * composer passed as the first argument. The first constructor takes its mode from the caller: 0
 * renders showActionButton and 1 renders showChipButton. The second constructor always sets mode
 * 2, which calls B.o_2.b. The field names do not match their roles, so read the casts in invoke to
 * see what each field holds.
 */
package app.browse;

public final class ComposableInvoker implements g4.e_2 {
    public final int changed;
    public final Object configFlow;
    public final int flags;
    public final Object scrollState;
    public final Object state;

    public final int mode;

    /**
     * state gets the label text, configFlow the click callback and scrollState the modifier. The
     * first int goes into flags, the second into changed, and the third picks the mode.
     */
    public ComposableInvoker(String str, g4.a_2 actionCallback, p0.w_2 modifier, int i, int i2, int i3) {
        this.mode = i3;
        this.state = str;
        this.configFlow = actionCallback;
        this.scrollState = modifier;
        this.flags = i;
        this.changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                V.q_2 composer = (V.q_2) obj;
                ((Number) obj2).intValue();
                // flags is ORed with 1 before it passes through V.r_2.D, while changed is passed
                // as it is.
                ChannelScreensKt.showActionButton((String) this.state, (g4.a_2) this.configFlow, (p0.w_2) this.scrollState, composer, V.r_2.D(this.flags | 1), this.changed);
                return S3.F_2.a;
            case 1:
                V.q_2 composer2 = (V.q_2) obj;
                ((Number) obj2).intValue();
                ChannelScreensKt.showChipButton((String) this.state, (g4.a_2) this.configFlow, (p0.w_2) this.scrollState, composer2, V.r_2.D(this.flags | 1), this.changed);
                return S3.F_2.a;
            default:
                V.q_2 composer3 = (V.q_2) obj;
                ((Number) obj2).intValue();
                // Here the roles swap: flags is passed as a plain int, and changed is the value
                // ORed with 1 and passed through V.r_2.D.
                B.o_2.b(this.state, this.flags, (B.O_2) this.configFlow, (d0.f_2) this.scrollState, composer3, V.r_2.D(this.changed | 1));
                return S3.F_2.a;
        }
    }

    /**
     * listState is stored in configFlow and resultSource in scrollState, which matches the B.O_2
     * and d0.f_2 casts in the mode 2 branch.
     */
    public ComposableInvoker(Object obj, int i, B.O_2 listState, d0.f_2 resultSource, int i2) {
        this.mode = 2;
        this.state = obj;
        this.flags = i;
        this.configFlow = listState;
        this.scrollState = resultSource;
        this.changed = i2;
    }
}
