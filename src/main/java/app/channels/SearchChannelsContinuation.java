package app.channels;

import coroutineimpl.ContinuationImpl;

/**
 * Continuation for searchChannels. Resuming re-enters searchChannels with this object.
 */
public final class SearchChannelsContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ChannelRepository source;

    public SearchChannelsContinuation(final ChannelRepository source, final ContinuationImpl continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Sets the sign bit and keeps the low bits. For example, label 2 becomes -2147483646.
        this.label |= Integer.MIN_VALUE;
        return this.source.searchChannels(null, null, 0, this);
    }
}
