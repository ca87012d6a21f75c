/*
 * Sets the third state to TRUE when either the channel state or the group state holds a value. It
 * never sets that state back to false. create copies the three state references into a new
 * instance, and invoke runs it immediately.
 */
package app.browse;

import java.util.Set;

public final class SetValueIfSet extends Y3.i_2 implements g4.e_2 {
    public final V.Z_2 channelFlow;
    public final V.Z_2 groupFlow;
    public final V.Z_2 profileFlow;

    @Override
    public final W3.c_2 create(Object obj, W3.c_2 continuation) {
        return new SetValueIfSet(this.channelFlow, this.groupFlow, this.profileFlow, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SetValueIfSet) create((r4.y_2) obj, (W3.c_2) obj2)).invokeSuspend(S3.F_2.a);
    }

    public SetValueIfSet(V.Z_2 mutableState, V.Z_2 mutableState2, V.Z_2 mutableState3, W3.c_2 continuation) {
        super(2, continuation);
        this.channelFlow = mutableState;
        this.groupFlow = mutableState2;
        this.profileFlow = mutableState3;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
        u2.a_2.R(obj);
        Set sharedSet = ChannelScreensKt.sharedSet;
        // Only nullness is checked, so any non-null value in either of the first two states is
        // enough. When both are null, the third state keeps its current value.
        if (this.channelFlow.getValue() != null || this.groupFlow.getValue() != null) {
            this.profileFlow.setValue(Boolean.TRUE);
        }
        return S3.F_2.a;
    }
}
