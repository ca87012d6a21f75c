/*
 * A coroutine body that releases one p0.w_2 player by passing it to p0.w_2.a. invoke builds a
 * fresh copy through create and runs invokeSuspend directly on the calling thread, always
 * returning Unit.
 */
package app.telladex;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DisposePlayerJob extends SuspendLambda implements Function2 {
    public Object L$0;
    public final p0.w_2 $player;

    public DisposePlayerJob(p0.w_2 player, Continuation continuation) {
        super(2, continuation);
        this.$player = player;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call works on a new instance that holds the same $player, so state is not shared
        // between runs.
        DisposePlayerJob disposePlayerJob = (DisposePlayerJob) create(obj, (Continuation) obj2);
        disposePlayerJob.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        DisposePlayerJob disposePlayerJob = new DisposePlayerJob(this.$player, continuation);
        disposePlayerJob.L$0 = obj;
        return disposePlayerJob;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        u2.a_2.R(obj);
        p0.w_2 player = this.$player;
        // Failures while releasing are ignored
        try {
            p0.w_2.a(player);
        } catch (Throwable th) {
            // The throwable is passed to u2.a_2.y and is not rethrown, so a failed release still
            // completes with Unit.
            u2.a_2.y(th);
        }
        return Unit.INSTANCE;
    }
}
