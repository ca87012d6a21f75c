/*
 * Carries ProfileRepository.loadProfiles across suspension, with a store reference among its saved
 * state. On resume it records the outcome, flags label's sign bit, and calls loadProfiles again
 * with only this continuation.
 */
package app.channels;

import coroutineimpl.ContinuationImpl;

public final class ObserveContinuation extends ContinuationImpl {
    public ProfileRepository store;
    public Object result;
    public int label;
    public final ProfileRepository repository;

    public ObserveContinuation(final ProfileRepository repository, final ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.repository.loadProfiles(this);
    }
}
