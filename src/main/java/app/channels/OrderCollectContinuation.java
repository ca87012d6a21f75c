/*
 * Carries OrderLookup.collect across suspension. invokeSuspend keeps the resumed outcome in
 * result, sets label's sign bit to signal a resumption, and re-enters collect with this object.
 */
package app.channels;

import coroutineimpl.ContinuationImpl;
import coroutines.Continuation;

public final class OrderCollectContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final OrderLookup repository;

    public OrderCollectContinuation(final OrderLookup repository, final Continuation continuation) {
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
