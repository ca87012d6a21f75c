/*
 * Carries SecretsRepository.getRealDebridKey across suspension. On resume it stores the outcome,
 * sets label's sign bit, and calls getRealDebridKey with this continuation.
 */
package app.channels;

import coroutineimpl.ContinuationImpl;

public final class RealDebridKeyContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SecretsRepository source;

    public RealDebridKeyContinuation(final SecretsRepository source, final ContinuationImpl continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.source.getRealDebridKey(this);
    }
}
