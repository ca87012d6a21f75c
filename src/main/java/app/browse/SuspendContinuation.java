/*
 * Records the resumed result and sets the label's sign bit. It then calls source.c again with a
 * null first argument and itself as the continuation.
 */
package app.browse;

public final class SuspendContinuation extends Y3.c_2 {
    public Object result;
    public int label;
    public final C1.y_2 source;

    public SuspendContinuation(C1.y_2 databaseSource, W3.c_2 continuation) {
        super(continuation);
        this.source = databaseSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The first argument is null on this resumption call, and the continuation passed is this
        // object.
        return this.source.c(null, this);
    }
}
