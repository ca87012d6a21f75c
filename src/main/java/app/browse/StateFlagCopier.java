/*
 * Produces a copy of a GuideState carrying a given boolean flag. invoke stores the state and flag
 * in a fresh instance. invokeSuspend passes them to GuideState.copy$default with a null string and
 * the fixed mask 255.
 */
package app.browse;

public final class StateFlagCopier extends Y3.i_2 implements g4.f_2 {
    public GuideState state;
    public boolean flag;

    @Override
    public final Object invoke(Object o, Object o1, Object o2) {
        GuideState guideState = (GuideState) o;
        // Unboxing needs a non-null Boolean argument.
        boolean flag = (Boolean) o1;
        W3.c_2 continuation = (W3.c_2) o2;
        StateFlagCopier stateFlagCopier = new StateFlagCopier(3, continuation);
        stateFlagCopier.state = guideState;
        stateFlagCopier.flag = flag;
        return stateFlagCopier.invokeSuspend(S3.F_2.a);
    }

    public StateFlagCopier(int i, W3.c_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
        u2.a_2.R(obj);
        // The mask 255 is passed unchanged on every call.
        return GuideState.copy$default(this.state, null, this.flag, 255);
    }
}
