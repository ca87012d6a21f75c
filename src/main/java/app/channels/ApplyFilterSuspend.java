/*
 * Writes one filter choice into a preferences edit. create keeps the emitter argument in result on
 * a fresh copy holding the same SelectionMode (in the repository field) and FilterOption.
 * invokeSuspend either removes the option's preferenceKey or sets it to the mode's storedValue.
 * invoke runs the body straight away and returns Unit.
 */
package app.channels;

import core.Unit;
import coroutineimpl.SuspendLambda;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import preferences.Emitter;
import results.CoroutineResultUtil;

public final class ApplyFilterSuspend extends SuspendLambda implements Function2 {
    public Object result;
    public final SelectionMode repository;
    public final FilterOption state;

    public ApplyFilterSuspend(final SelectionMode repository, final FilterOption state, final Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.state = state;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        final ApplyFilterSuspend request = new ApplyFilterSuspend(this.repository, this.state, continuation);
        request.result = value;
        return request;
    }

    @Override
    public final Object invoke(final Object value, final Object value2) {
        final ApplyFilterSuspend request = (ApplyFilterSuspend) this.create((Emitter) value, (Continuation) value2);
        final Unit instance = Unit.INSTANCE;
        request.invokeSuspend(instance);
        return instance;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineResultUtil.throwOnFailure(obj);
        final Emitter emitter = (Emitter) this.result;
        // NONE clears the stored preference instead of writing a value
        if (this.repository == SelectionMode.NONE) {
            emitter.remove(this.state.preferenceKey);
        }
        else {
            // Every mode other than NONE writes its storedValue under the same key, overwriting
            // any earlier choice for this option.
            emitter.set(this.state.preferenceKey, this.repository.storedValue);
        }
        return Unit.INSTANCE;
    }
}
