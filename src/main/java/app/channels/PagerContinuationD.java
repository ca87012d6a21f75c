/*
 * Carries PagerSource.page across suspension. On resume it stores the outcome in result, sets
 * label's sign bit so page treats the call as a resumption, and calls page with this object.
 */
package app.channels;

import app.constraints.PagerSource;
import coroutineimpl.ContinuationImpl;
import coroutines.Continuation;

public final class PagerContinuationD extends ContinuationImpl {
    public Object result;
    public int label;
    public final PagerSource pager;

    public PagerContinuationD(final PagerSource pager, final Continuation continuation) {
        super(continuation);
        this.pager = pager;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.pager.page(null, this);
    }
}
