/*
 * A coroutine body that refreshes a TellaDexViewModel. invoke builds a new instance through create
 * with the given continuation and runs its invokeSuspend. refresh launches its own coroutine in
 * viewModelScope, so this returns Unit before the reload finishes.
 */
package app.telladex;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * This holds a TellaDexViewModel. Running it only calls refresh on it.
 */
public final class RefreshServicesJob extends SuspendLambda implements Function2 {
    public final TellaDexViewModel viewModel;

    public RefreshServicesJob(TellaDexViewModel viewModel, Continuation continuation) {
        // Arity 2 matches Function2's scope and continuation arguments.
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create returns a new instance bound to the incoming continuation.
        RefreshServicesJob refreshServicesJob = (RefreshServicesJob) create(obj, (Continuation) obj2);
        refreshServicesJob.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        u2.a_2.R(obj);
        this.viewModel.refresh();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each run gets its own instance, and all of them share the same view model.
        return new RefreshServicesJob(this.viewModel, continuation);
    }
}
