/*
 * Saves the state of a suspended CatalogRepository.replaceAll call. invokeSuspend stores the
 * resumed result, sets label's top bit and re-enters replaceAll with null arguments and this
 * object.
 */
package app.data.entity;

import app.data.repository.CatalogRepository;

import java.util.List;

public final class DaoContinuation extends Y3.c_2 {
    public SumMerge owner;
    public List L$0;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return CatalogRepository.replaceAll(null, null, null, this);
    }

    public DaoContinuation(W3.c_2 continuation) {
        super(continuation);
    }
}
