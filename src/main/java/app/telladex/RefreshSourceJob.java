package app.telladex;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * This carries one URL, and each run hands it to the view model's work scheduler.
 */
public final class RefreshSourceJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $url;
    public final TellaDexViewModel this$0;

    public RefreshSourceJob(TellaDexViewModel tellaDexViewModel, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = tellaDexViewModel;
        this.$url = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RefreshSourceJob refreshSourceJob = (RefreshSourceJob) create(obj, (Continuation) obj2);
        refreshSourceJob.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The URL and view model carry over into every copy, so repeated runs schedule the same
        // URL.
        return new RefreshSourceJob(this.this$0, this.$url, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        TellaDexViewModel tellaDexViewModel = this.this$0;
        String str = this.$url;
        // Both flags are passed as true on every run. No result is checked.
        tellaDexViewModel.workScheduler.scheduleSync(str, true, true);
        return Unit.INSTANCE;
    }
}
