/*
 * Carries ChannelRepository.ingestXtream across suspension, keeping the Xtream profile, an offset,
 * and result and value slots between steps. value2 takes the resumed outcome.
 */
package app.channels;

import com.player.janky.data.model.ConnectionProfile$Xtream;
import coroutineimpl.ContinuationImpl;

public final class XtreamContinuation extends ContinuationImpl {
    public Object value;
    public ConnectionProfile$Xtream profile;
    public Object result;
    public long offset;
    public Object value2;
    public int label;
    public final ChannelRepository source;

    public XtreamContinuation(final ChannelRepository source, final ContinuationImpl continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(final Object value2) {
        this.value2 = value2;
        // The sign bit marks a resumption, so ingestXtream reuses this object and its saved state.
        this.label |= Integer.MIN_VALUE;
        return this.source.ingestXtream(null, this);
    }
}
