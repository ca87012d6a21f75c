/*
 * Carries OrderLookup.collect across suspension. On resume it records the outcome, sets label's
 * sign bit so collect knows it is resuming, and re-enters collect with this object.
 */
package app.channels;

import coroutineimpl.ContinuationImpl;
import coroutines.Continuation;

public final class LoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final OrderLookup repository;

    public LoadContinuation(final OrderLookup repository, final Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.repository.collect(null, this);
    }
}
