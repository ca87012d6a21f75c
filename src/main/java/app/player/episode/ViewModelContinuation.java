/*
 * Resumption state for SourcesViewModel.fetchImdbId$janky: each invokeSuspend stores the result,
 * sets the sign bit of label and re-enters that method with 0, null and itself.
 */
package app.player.episode;

import continuations.BaseContinuation;

public final class ViewModelContinuation extends BaseContinuation {
    public Object result;
    public int label;

    public final SourcesViewModel owner;

    public ViewModelContinuation(SourcesViewModel sourcesViewModel, BaseContinuation completion) {
        super(completion);
        this.owner = sourcesViewModel;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchImdbId$janky(0, null, this);
    }
}
