package app.telladex;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * This holds a TellaDexViewModel. Running it only calls refresh on it and touches no pairing
 * server.
 */
public final class StopPairingServerJob extends SuspendLambda implements Function2 {
    public final TellaDexViewModel viewModel;

    public StopPairingServerJob(TellaDexViewModel tellaDexViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = tellaDexViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StopPairingServerJob stopPairingServerJob = (StopPairingServerJob) create(obj, (Continuation) obj2);
        stopPairingServerJob.invokeSuspend(Unit.INSTANCE);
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
        return new StopPairingServerJob(this.viewModel, continuation);
    }
}
