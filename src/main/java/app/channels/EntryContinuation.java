/*
 * Carries ChannelRepository.refreshIfStale across suspension: profile, meta, offset and result
 * keep its locals, label records where it stopped, and value takes the resumed outcome.
 */
package app.channels;

import app.data.entity.EpgMetaRecord;
import com.player.janky.data.model.ConnectionProfile;
import coroutineimpl.ContinuationImpl;

public final class EntryContinuation extends ContinuationImpl {
    public Object result;
    public ConnectionProfile profile;
    public EpgMetaRecord meta;
    public long offset;
    public Object value;
    public int label;
    public final ChannelRepository source;

    public EntryContinuation(final ChannelRepository source, final ContinuationImpl continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(final Object value) {
        this.value = value;
        // The sign bit marks a resumption, so refreshIfStale reuses this object and its saved
        // state.
        this.label |= Integer.MIN_VALUE;
        return this.source.refreshIfStale(null, this);
    }
}
