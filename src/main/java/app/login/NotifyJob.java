/*
 * Checks the login state once and, if its success flag is set, calls the onReady callback. The
 * body never suspends, so invoke runs it synchronously and returns Unit.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import androidx.compose.runtime.State;
import kotlin.ResultKt;

public final class NotifyJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final State state;
    public final Function0 onReady;

    public NotifyJob(Function0 onReady, State state, Continuation continuation) {
        super(2, continuation);
        this.onReady = onReady;
        this.state = state;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Keeps the same callback and state holder for the new instance. Only the continuation
        // changes.
        return new NotifyJob(this.onReady, this.state, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        NotifyJob notifyJob = (NotifyJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        notifyJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Reads the state's current value when the job runs and never checks it again. If success
        // turns true later, this job does not call the callback.
        if (((LoginUiState) this.state.getValue()).getSuccess()) {
            this.onReady.invoke();
        }
        return Unit.INSTANCE;
    }
}
