/*
 * Carries ChannelRepository.loadChannelMap across suspension. invokeSuspend stores the resumed
 * outcome, sets label's sign bit to mark a resumption, and calls loadChannelMap again with this
 * object.
 */
package app.channels;

import coroutineimpl.ContinuationImpl;

public final class LoadChannelMapContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ChannelRepository source;

    public LoadChannelMapContinuation(final ChannelRepository source, final ContinuationImpl continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.source.loadChannelMap(null, this);
    }
}
