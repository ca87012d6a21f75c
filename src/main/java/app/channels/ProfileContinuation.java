/*
 * Carries ChannelRepository.refreshProfile across suspension, keeping the profile, a KeyedMutex
 * and a spare value slot between steps.
 */
package app.channels;

import app.compose.render.KeyedMutex;
import com.player.janky.data.model.ConnectionProfile;
import coroutineimpl.ContinuationImpl;

public final class ProfileContinuation extends ContinuationImpl {
    public Object value;
    public ConnectionProfile profile;
    public KeyedMutex mutex;
    public Object result;
    public int label;
    public final ChannelRepository source;

    public ProfileContinuation(final ChannelRepository source, final ContinuationImpl continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit marks a resumption, so refreshProfile reuses this object and its saved
        // state.
        this.label |= Integer.MIN_VALUE;
        return this.source.refreshProfile(null, this);
    }
}
