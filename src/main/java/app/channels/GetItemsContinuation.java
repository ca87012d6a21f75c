/*
 * Carries ProfileRepository.readProfile across suspension, keeping a store reference and key. On
 * resume it saves the outcome, flags label's sign bit, and re-enters readProfile with this object,
 * so the call continues at the recorded label.
 */
package app.channels;

import coroutineimpl.ContinuationImpl;

public final class GetItemsContinuation extends ContinuationImpl {
    public ProfileRepository store;
    public String key;
    public Object result;
    public int label;
    public final ProfileRepository repository;

    public GetItemsContinuation(final ProfileRepository repository, final ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.repository.readProfile(null, this);
    }
}
