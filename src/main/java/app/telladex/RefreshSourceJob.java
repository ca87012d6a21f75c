package app.telladex;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * This carries one service name, and each run hands it to the view model's work scheduler.
 */
public final class RefreshSourceJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String serviceName;
    public final TellaDexViewModel viewModel;

    public RefreshSourceJob(TellaDexViewModel viewModel, String serviceName, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.serviceName = serviceName;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        RefreshSourceJob refreshSourceJob = (RefreshSourceJob) create(scope, (Continuation) completion);
        refreshSourceJob.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The service name and view model carry over into every copy, so repeated runs schedule
        // the same service.
        return new RefreshSourceJob(this.viewModel, this.serviceName, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // Both flags are passed as true on every run. No result is checked.
        this.viewModel.workScheduler.scheduleSync(this.serviceName, true, true);
        return Unit.INSTANCE;
    }
}
