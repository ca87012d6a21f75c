/*
 * Carries PagerSource.page across suspension. invokeSuspend stores the resumed outcome, sets
 * label's sign bit to mark a resumption, and re-enters page with this object.
 */
package app.channels;

import app.constraints.PagerSource;
import coroutineimpl.ContinuationImpl;
import coroutines.Continuation;

public final class PagerContinuationF extends ContinuationImpl {
    public Object result;
    public int label;
    public final PagerSource pager;

    public PagerContinuationF(final PagerSource pager, final Continuation continuation) {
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
