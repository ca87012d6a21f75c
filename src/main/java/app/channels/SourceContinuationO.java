/*
 * Carries DatabaseSource.load across suspension. invokeSuspend saves the outcome, marks the call
 * as a resumption through label's sign bit, and re-enters load with this continuation.
 */
package app.channels;

import app.database.DatabaseSource;
import coroutineimpl.ContinuationImpl;
import coroutines.Continuation;

public final class SourceContinuationO extends ContinuationImpl {
    public Object result;
    public int label;
    public final DatabaseSource source;

    public SourceContinuationO(final DatabaseSource source, final Continuation continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.source.load(null, this);
    }
}
