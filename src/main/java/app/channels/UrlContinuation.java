/*
 * Carries SourceRepository.unrestrictLink across suspension, keeping a repository reference, a
 * StreamSource and a key. On resume it saves the outcome in value, sets label's sign bit, and
 * re-enters unrestrictLink with this object.
 */
package app.channels;

import app.stream.StreamSource;
import coroutineimpl.ContinuationImpl;

public final class UrlContinuation extends ContinuationImpl {
    public SourceRepository repository;
    public StreamSource streamSource;
    public String key;
    public Object value;
    public int label;
    public final SourceRepository source;

    public UrlContinuation(final SourceRepository source, final ContinuationImpl continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(final Object value) {
        this.value = value;
        this.label |= Integer.MIN_VALUE;
        return this.source.unrestrictLink(null, this);
    }
}
