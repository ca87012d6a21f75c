/*
 * Resumption state for SeriesDetailViewModel.buildEpisodeStreamUrl: invokeSuspend records the
 * result, marks label and re-enters that method with 0, 0 and this object.
 */
package app.player.episode;

import com.player.janky.data.remote.xtream.XtreamSeriesInfoResponse;
import continuations.BaseContinuation;

public final class SeriesInfoContinuation extends BaseContinuation {
    public SeriesDetailViewModel L$0;
    public XtreamSeriesInfoResponse L$1;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final SeriesDetailViewModel parent;

    public SeriesInfoContinuation(SeriesDetailViewModel seriesDetailViewModel, BaseContinuation completion) {
        super(completion);
        this.parent = seriesDetailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Only the sign bit is set and lower bits survive; for example, label 2 becomes
        // 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return this.parent.buildEpisodeStreamUrl(0, 0, this);
    }
}
