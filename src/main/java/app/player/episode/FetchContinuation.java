/*
 * Resumption state for SeriesDetailViewModel.loadContentDetails: invokeSuspend records the result
 * and re-enters that method with 0, null and this object.
 */
package app.player.episode;

import app.stream.MediaType;
import continuations.BaseContinuation;

public final class FetchContinuation extends BaseContinuation {
    public SeriesDetailViewModel L$0;
    public MediaType L$1;
    public Object result;
    public int label;
    public final SeriesDetailViewModel parent;

    public FetchContinuation(SeriesDetailViewModel seriesDetailViewModel, BaseContinuation completion) {
        super(completion);
        this.parent = seriesDetailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // OR with Integer.MIN_VALUE sets only the sign bit and keeps the lower bits; for example,
        // label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.parent.loadContentDetails(0, null, this);
    }
}
