/*
 * Carries ChannelRepository.ingestM3u across suspension, keeping the M3u profile, the parse
 * result, an offset and a result slot. value takes the resumed outcome.
 */
package app.channels;

import loader.M3uParseResult;
import com.player.janky.data.model.ConnectionProfile$M3u;
import coroutineimpl.ContinuationImpl;

public final class M3uContinuation extends ContinuationImpl {
    public Object result;
    public ConnectionProfile$M3u profile;
    public M3uParseResult handle;
    public long offset;
    public Object value;
    public int label;
    public final ChannelRepository source;

    public M3uContinuation(final ChannelRepository source, final ContinuationImpl continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(final Object value) {
        this.value = value;
        // The sign bit marks a resumption, so ingestM3u reuses this object and its saved state.
        this.label |= Integer.MIN_VALUE;
        return this.source.ingestM3u(null, this);
    }
}
