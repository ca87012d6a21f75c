/*
 * Carries SourceRepository.resolveAvailability across suspension, holding the collections, key,
 * list and iterator it needs between steps. On resume it saves the outcome, sets label's sign bit,
 * and calls the static resolveAvailability with the repository and this object.
 */
package app.channels;

import coroutineimpl.ContinuationImpl;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class MergeContinuation extends ContinuationImpl {
    public Object value;
    public Collection collection;
    public String key;
    public List list;
    public Collection targetCollection;
    public Iterator iterator;
    public Object result;
    public int label;
    public final SourceRepository repository;

    public MergeContinuation(final SourceRepository repository, final ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return SourceRepository.resolveAvailability(this.repository, null, this);
    }
}
