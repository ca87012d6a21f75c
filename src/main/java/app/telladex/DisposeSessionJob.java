/*
 * A coroutine body that releases one p0.w_2 session through p0.w_2.a. Each invoke goes through
 * create to get a new instance bound to the given continuation, then calls invokeSuspend straight
 * away and returns Unit.
 */
package app.telladex;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DisposeSessionJob extends SuspendLambda implements Function2 {
    public Object L$0;
    public final p0.w_2 $session;

    public DisposeSessionJob(p0.w_2 session, Continuation continuation) {
        super(2, continuation);
        this.$session = session;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DisposeSessionJob disposeSessionJob = (DisposeSessionJob) create(obj, (Continuation) obj2);
        disposeSessionJob.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The copy keeps the same $session, so every run targets the object passed to the first
        // constructor.
        DisposeSessionJob disposeSessionJob = new DisposeSessionJob(this.$session, continuation);
        disposeSessionJob.L$0 = obj;
        return disposeSessionJob;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        u2.a_2.R(obj);
        p0.w_2 session = this.$session;
        // Failures while releasing are ignored
        try {
            p0.w_2.a(session);
        } catch (Throwable th) {
            // The error is passed to u2.a_2.y and then dropped, so callers never see a release
            // failure.
            u2.a_2.y(th);
        }
        return Unit.INSTANCE;
    }
}
