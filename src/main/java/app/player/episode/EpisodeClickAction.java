/*
 * A no-argument click handler that passes its stored episode to its stored one-argument callback
 * and returns the unit value.
 */
package app.player.episode;

import com.player.janky.data.remote.tmdb.TmdbEpisode;
import functions.ActionCallback;
import functions.Callback;
import lang.UnitValue;

public final class EpisodeClickAction implements ActionCallback {
    public final int kind;
    // region fields
    public final Callback onEpisode;
    public final TmdbEpisode episode;
    // endregion fields
    // region constructors
    public EpisodeClickAction(Callback onEpisode, TmdbEpisode episode, int kind) {
        this.kind = kind;
        this.onEpisode = onEpisode;
        this.episode = episode;
    }
    // endregion constructors

    @Override
    public final Object invoke() {
        // Kind 0 and every other value make the same call, so the stored kind never changes the
        // result; only the local names differ.
        switch (this.kind) {
            case 0: {
                Callback onVod = this.onEpisode;
                onVod.invoke(this.episode);
                break;
            }
            default: {
                Callback onSeries = this.onEpisode;
                onSeries.invoke(this.episode);
            }
        }

        return UnitValue.INSTANCE;
    }
}
