/*
 * Carries DatabaseSource.load across suspension. On resume it keeps the outcome in result, sets
 * label's sign bit, and calls load again with this object.
 */
package app.channels;

import app.database.DatabaseSource;
import coroutineimpl.ContinuationImpl;
import coroutines.Continuation;

public final class SourceContinuationP extends ContinuationImpl {
    public Object result;
    public int label;
    public final DatabaseSource source;

    public SourceContinuationP(final DatabaseSource source, final Continuation continuation) {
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
